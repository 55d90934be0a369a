package com.ibm.datastage.advancedfind;

import ASCLModel.ASCLModelPackage;

import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;

import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.util.ClassNameMapper;
import com.ibm.datastage.util.DeflationPropMapper;
import com.ibm.datastage.util.StringEscapeHelper;

import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * This class takes the user's search criteria, as entered in the
 * Advanced Find wizard, and converts the values into query parameters
 * to be used in the various XMQL queries.
 * <p>
 * It also constructs the queries themselves using the given search criteria.
 */
class AdvancedFindQueryBuilder
{
	/**
	 * Constants for the type of queries we are building.
	 */
	public enum QueryType
	{
		/**
		 * We are executing a standard Advanced Find.
		 */
		Standard,
		/**
		 * We want to find flow var (stage output) columns with deflated prop values.
		 */
		DeflatedOutputColumns
	}

	// Class name mapper (aka Transient <=> Persistent mapper)
	private ClassNameMapper classNameMapper_ = new ClassNameMapper();
	// The date format used to convert the user's date-based criteria into values suitable for
	// passing as parameters in the XMQL queries.
	private SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// The .properties file from which the queries are pulled (for their parameterized boilerplate)
	private Properties queryProperties_ = new Properties();

	// The generated XMQL queries (no parameterized values filled in)
	private ArrayList queries_;
	// The query parameters with their values.
	// Hashtable<String,Object>
	// (String key = parameter name, Object = String)
	private Hashtable queryParameters_;
	// Caches the DataStageX classes that get scanned during an advanced find
	// ArrayList<String>
	private ArrayList allFindClasses_DataStageX_;

	/**
	 * Query parameter names.
	 * <p>
	 * Besides the parameters named like their criteria, some parameters are derived from
	 * the name and description criteria (for table definitions, data quality specs, aliases
	 * and deflated flow var properties).
	 */
	public static final String PARAMETERNAME_ALIASNAME = "aliasName"; //$NON-NLS-1$
	public static final String PARAMETERNAME_ANDDESCRIPTION = "and_description"; //$NON-NLS-1$
	public static final String PARAMETERNAME_ANDDESCRIPTION_DEFLATEDFV_SHORT = "and_deflatedFVShortDescription"; //$NON-NLS-1$
	public static final String PARAMETERNAME_ANDDESCRIPTION_DEFLATEDFV_LONG = "and_deflatedFVLongDescription"; //$NON-NLS-1$
	public static final String PARAMETERNAME_CREATEDAFTER = "created_after"; //$NON-NLS-1$
	public static final String PARAMETERNAME_CREATEDBEFORE = "created_before"; //$NON-NLS-1$
	public static final String PARAMETERNAME_CREATEDBY = "created_by"; //$NON-NLS-1$
	public static final String PARAMETERNAME_FOLDER = "folder"; //$NON-NLS-1$
	public static final String PARAMETERNAME_FOLDERANDSUBFOLDERS = "folderAndSubFolders"; //$NON-NLS-1$
	public static final String PARAMETERNAME_LASTMODIFIEDAFTER = "last_modified_after"; //$NON-NLS-1$
	public static final String PARAMETERNAME_LASTMODIFIEDBEFORE = "last_modified_before"; //$NON-NLS-1$
	public static final String PARAMETERNAME_LASTMODIFIEDBY = "last_modified_by"; //$NON-NLS-1$
	public static final String PARAMETERNAME_NAME = "name"; //$NON-NLS-1$
	public static final String PARAMETERNAME_NAME_DEFLATEDFV = "deflatedFVName"; //$NON-NLS-1$
	public static final String PARAMETERNAME_NAME_METATABLE = "metaTableName"; //$NON-NLS-1$
	public static final String PARAMETERNAME_NAME_QSRULEASSEMBLY = "qsRuleAssemblyName"; //$NON-NLS-1$
	public static final String PARAMETERNAME_ORDESCRIPTION = "or_description"; //$NON-NLS-1$
	public static final String PARAMETERNAME_ORDESCRIPTION_DEFLATEDFV_SHORT = "or_deflatedFVShortDescription"; //$NON-NLS-1$
	public static final String PARAMETERNAME_ORDESCRIPTION_DEFLATEDFV_LONG = "or_deflatedFVLongDescription"; //$NON-NLS-1$
	// Parameter holding the project namespace, and name prefixes of the job type / ext subtype parameters.
	private static final String PARAMETERNAME_NAMESPACE = "projectNameSpace"; //$NON-NLS-1$
	/**
	 * Job type and subtype parameter names are these prefixes plus the class name and the pair
	 * index.
	 */
	private static final String PARAMETERNAME_PREFIX_JOBTYPE = "jobType_"; //$NON-NLS-1$
	private static final String PARAMETERNAME_PREFIX_EXTSUBTYPE = "extSubType_"; //$NON-NLS-1$

	// Delimiter between class name, job type and ext subtype in a type criterion value.
	private static final String SUBTYPE_DELIMITER = ","; //$NON-NLS-1$
	// Placeholders in the query templates of the .properties file, and XMQL tokens.
	private static final String QUERY_TEMPLATE_PARAMETER_ALIASNAME = "%aliasname"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_ALTID = "%altId"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_CLASSNAME = "%className"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_FOLDERCLAUSE = "%folderClause"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_FOLDEROBJECT = "%folderObject"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_ID = "%id"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_ID_NAMEPART = "%namePart"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_ID_ALTNAMEPART = "%altNamePart"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_ID_DESCRIPTIONPART = "%descriptionPart"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_ID_ALIASPART = "%aliasPart"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_JOINTYPE = "%joinType"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_NAME = "%name"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_NAMESPACE = "%namespace"; //$NON-NLS-1$
	private static final String QUERY_TEMPLATE_PARAMETER_XMQL_JOINTYPE = "%xmql_joinType"; //$NON-NLS-1$
	private static final String XMQL_AND = "and"; //$NON-NLS-1$
	private static final String XMQL_OR = "or"; //$NON-NLS-1$
	/**
	 * Prefix that turns a parameter name into an XMQL bind point, for example ':name'.
	 */
	private static final String XMQL_PARAMETER_PREFIX = ":"; //$NON-NLS-1$
	private static final String XMQL_WHERE = "where"; //$NON-NLS-1$
	private static final String XMQL_WILDCARD_CHAR = "%"; //$NON-NLS-1$
	private static final String[] XMQL_RESERVED_CHARS =
	{
		"%", "_" //$NON-NLS-1$ //$NON-NLS-2$
	/*
	 * The '%' and '_' characters are always wildcard chars in an XMQL query.
	 * If the search string contains any of these characters, we must escape
	 * them to make them part of the search text, and not interpret them as
	 * wildcards in XMQL.
	 */
	};

	// UI wildcard character that can be used in search fields.  It is converted into the
	// XMQL wildcard (%) by escapeXMQLChars, after the reserved XMQL characters that are part
	// of the search text have been escaped.
	private static final String WILDCARD_CHAR = "*"; //$NON-NLS-1$
	// A single backslash character.
	private static final String SINGLE_BACKSLASH = "\\"; //$NON-NLS-1$

	/**
	 * Constructor.
	 * 
	 * @throws AdvancedFindException - if the query properties can't be loaded
	 */
	public AdvancedFindQueryBuilder() throws AdvancedFindException
	{
		// Read in the query properties
		try
		{
			// getResourceAsStream returns null when the resource is missing. Properties.load then
			// throws, and the catch below reports that as an AdvancedFindException.
			InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream("NewRepos.properties"); //$NON-NLS-1$
			queryProperties_.load(stream);
			stream.close();
		}
		catch (Exception e)
		{
			String msg = Messages.getString("AdvancedFindQueryBuilder.UNABLE_LOAD_PROPERTIES");
			throw new AdvancedFindException(msg, e);
		}
	}

	/**
	 * This method builds up a list of all the DataStageX class names that we can scan
	 * during an advanced find.
	 *
	 * @return - a list of the class names that we can scan
	 *           ArrayList<String>
	 */
	public static ArrayList buildDataStageXFindClasses()
	{
		// Create a list to hold all the classes.
		ArrayList findClasses = new ArrayList();

		// We need a class name mapper in order to get the project object classes.
		ClassNameMapper classNameMapper = new ClassNameMapper();

		// All the top-level object classes can be singled out via the 'getProjectObjectClassNames'
		// method.
		findClasses.addAll(classNameMapper.getProjectObjectClassNames());

		// The methods above don't get us everything, though.  There are other objects that we
		// need to know about during a find operation.

		// First catch DS-specific types
		findClasses.add(DataStageXPackage.eINSTANCE.getDSFolder().getName());
		findClasses.add(DataStageXPackage.eINSTANCE.getDSColumnDefinition().getName());
		findClasses.add(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName());

		// Now catch the ASCL-specific model elements
		findClasses.add(ASCLModelPackage.eINSTANCE.getHostSystem().getName());
		findClasses.add(ASCLModelPackage.eINSTANCE.getDatabase().getName());
		findClasses.add(ASCLModelPackage.eINSTANCE.getDataFile().getName());
		findClasses.add(ASCLModelPackage.eINSTANCE.getDataSchema().getName());
		findClasses.add(ASCLModelPackage.eINSTANCE.getDataCollection().getName());

		// A new list is built on every call. The instance cache relies on this method to fill it
		// once.
		return findClasses;
	}

	/**
	 * This method builds the queries and also populates the query parameters.
	 * After this step is complete, in order to get the queries back you only need to get
	 * them via the 'getQueries' method, followed by the 'getQueryParameters'.
	 *
	 * @param options -- a set of options to search on
	 * @param queryType -- a type of query that we want to build.
	 * @throws AdvancedFindException - if queries can't be built
	 */
	public void buildQueries(AdvancedFindOptions options, QueryType queryType)
		throws AdvancedFindException
	{
		// Both results are cleared before rebuilding, so if parameter building throws, the getters
		// return null rather than results from an earlier search.
		queryParameters_ = null;
		queries_ = null;

		// Generate query parameters first
		queryParameters_ = buildQueryParameters(options, queryType);

		// Now generate the XMQL query for the criteria
		queries_ = generateXMQLQueries_DataStageX(options, queryType);
	}

	/**
	 * This method returns a Hashtable of query parameters, with the key being the name
	 * of the parameter itself, and the value being the value of that parameter.
	 *
	 * @param options - a set of options for this search
	 * @param queryType - the type of query that we want to build
	 * @return - parameters set up
	 *           Hashtable<String, Object>  (String key = parameter name
	 *                                               Object value = parameter value)
	 * @throws AdvancedFindException - if a criterion was left unconverted
	 */
	private Hashtable buildQueryParameters(AdvancedFindOptions options, QueryType queryType)
		throws AdvancedFindException
	{
		// We delete any criteria items we consume, in order to ensure that no stray
		// criteria was found at the end of our conversion process.
		Hashtable criteria = options.getAllCriteria();

		/*
		 * The description strings have to be surrounded by wildcards in order to match on substrings.
		 */
		if (criteria.containsKey("and_description")) //$NON-NLS-1$
		{
			String value = (String) criteria.get("and_description"); //$NON-NLS-1$
			criteria.put("and_description", convertCriterion_Description(value)); //$NON-NLS-1$
		}
		if (criteria.containsKey("or_description")) //$NON-NLS-1$
		{
			String value = (String) criteria.get("or_description"); //$NON-NLS-1$
			criteria.put("or_description", convertCriterion_Description(value)); //$NON-NLS-1$
		}

		/*
		 * We convert the simple criteria into query parameters.
		 * Columns: parameter name, criterion name, escape XMQL chars, upper case unless case-sensitive search.
		 */
		Object[][] conversionTable =
		{
			{PARAMETERNAME_ANDDESCRIPTION, "and_description", Boolean.TRUE, Boolean.FALSE} //$NON-NLS-1$
			, {PARAMETERNAME_ORDESCRIPTION, "or_description", Boolean.TRUE, Boolean.FALSE} //$NON-NLS-1$
			, {PARAMETERNAME_CREATEDAFTER, "created_after", Boolean.FALSE, Boolean.FALSE} //$NON-NLS-1$
			, {PARAMETERNAME_CREATEDBEFORE, "created_before", Boolean.FALSE, Boolean.FALSE} //$NON-NLS-1$
			, {PARAMETERNAME_CREATEDBY, "created_by", Boolean.TRUE, Boolean.FALSE} //$NON-NLS-1$
			, {PARAMETERNAME_LASTMODIFIEDAFTER, "last_modified_after", Boolean.FALSE, Boolean.FALSE} //$NON-NLS-1$
			, {PARAMETERNAME_LASTMODIFIEDBEFORE, "last_modified_before", Boolean.FALSE, Boolean.FALSE} //$NON-NLS-1$
			, {PARAMETERNAME_LASTMODIFIEDBY, "last_modified_by", Boolean.TRUE, Boolean.FALSE} //$NON-NLS-1$
			, {PARAMETERNAME_NAME, "name", Boolean.TRUE, Boolean.TRUE} //$NON-NLS-1$
			, {PARAMETERNAME_FOLDER, "folder", Boolean.TRUE, Boolean.FALSE}}; //$NON-NLS-1$

		Hashtable queryParameters = new Hashtable();
		for (int n = 0; n < conversionTable.length; n++)
		{
			Object[] conversionRule = conversionTable[n];
			String queryParameterName = (String) conversionRule[0];
			String criterionName = (String) conversionRule[1];
			boolean escapeXMQL = ((Boolean) conversionRule[2]).booleanValue();
			boolean caseSensitive = ((Boolean) conversionRule[3]).booleanValue();

			if (criteria.containsKey(criterionName))
			{
				Object value = criteria.get(criterionName);
				// Dates are formatted as 'yyyy-MM-dd HH:mm:ss' strings and skip both escaping and
				// uppercasing.
				if (value instanceof Date)
					value = dateFormat_.format((Date) value);
				else
				{
					if (escapeXMQL)
						value = escapeXMQLChars((String) value);
					// Only the name criterion has this flag set. Its value is uppercased after
					// escaping unless the search is case-sensitive; all other string criteria keep
					// their case.
					if (caseSensitive)
					{
						/*
						 * If this is the case-sensitive criterion, and the search is case-sensitive,
						 * we use the provided value directly. Otherwise, we upper case the search string.
						 */
						if (options.getCriterionValue_CaseSensitive() == false)
							value = ((String) value).toUpperCase();
					}
				}

				queryParameters.put(queryParameterName, value);
				// Each consumed criterion is removed so the check below can detect criteria that
				// no rule handled.
				criteria.remove(criterionName);
			}
		}

		// Remove any criteria that we currently know about, but do not actually turn into a
		// query parameter.
		criteria.remove("case_sensitive"); //$NON-NLS-1$
		// These criteria are read directly from the options elsewhere, so they are dropped here to
		// keep the leftover check from throwing on them.
		criteria.remove("source_rids"); //$NON-NLS-1$
		criteria.remove("types"); //$NON-NLS-1$
		criteria.remove("include_subfolders"); //$NON-NLS-1$
		criteria.remove("include_aliases"); //$NON-NLS-1$
		criteria.remove("readonly_filtering"); //$NON-NLS-1$
		criteria.remove("shared_tabledefs"); //$NON-NLS-1$

		// Make sure the criteria is now empty.  If there is anything left, it means we are
		// ignoring a criterion in our conversion logic above, which is a bug.
		if (criteria.size() > 0)
			throw new AdvancedFindException(
				MessageFormat.format(Messages.getString("AdvancedFindQueryBuilder.1_UNCONVERTED_CRITERIA_FOUND"), criteria.keys().nextElement())); //$NON-NLS-1$

		/*
		 * For a standard search, we use the name criterion as the basis for further query parameters:
		 * - 'metaTableName' -- the name expression used for DSTableDefinitions
		 * - 'aliasName' -- used for any object type that can have an Alias entry.
		 * - 'qsRuleAssemblyName' -- the name expression used for DSDataQualitySpecs
		 */
		if (options.getCriterionValue_Name() != null)
		{
			if (queryType.equals(QueryType.Standard))
			{
				String metaTableNameValue = options.getCriterionValue_Name();
				// A table definition's name is matched through a path-like expression. For the
				// name T1 in a case-insensitive search, this builds *\*\T1 before uppercasing.
				// Escaping doubles each backslash and turns '*' into '%', giving %\\%\\T1.
				metaTableNameValue = "*" + AdvancedFindQueryBuilder.SINGLE_BACKSLASH + "*" + AdvancedFindQueryBuilder.SINGLE_BACKSLASH + //$NON-NLS-1$ //$NON-NLS-2$
					metaTableNameValue;
				if (options.getCriterionValue_CaseSensitive() == false)
					metaTableNameValue = metaTableNameValue.toUpperCase();
				queryParameters.put(PARAMETERNAME_NAME_METATABLE, escapeXMQLChars(metaTableNameValue));
	
				String aliasNameValue = options.getCriterionValue_Name();
				if (options.getCriterionValue_CaseSensitive() == false)
					aliasNameValue = aliasNameValue.toUpperCase();
				queryParameters.put(PARAMETERNAME_ALIASNAME, escapeXMQLChars(aliasNameValue));
	
				// For the name N this becomes N.* and, after escaping, N.%. Uppercasing happens
				// before escaping here, while the conversion table escapes first and uppercases
				// after.
				String qsRuleAssemblyNameValue = options.getCriterionValue_Name() + "." + AdvancedFindQueryBuilder.WILDCARD_CHAR; //$NON-NLS-1$
				if (options.getCriterionValue_CaseSensitive() == false)
					qsRuleAssemblyNameValue = qsRuleAssemblyNameValue.toUpperCase();
				queryParameters.put(PARAMETERNAME_NAME_QSRULEASSEMBLY, escapeXMQLChars(qsRuleAssemblyNameValue));
			}
			/*
			 * For the flow var deflation-based search, the name criterion is matched as a token
			 * of the deflated value.
			 */
			else if (queryType.equals(QueryType.DeflatedOutputColumns))
			{
				String s = "\u001d"; //$NON-NLS-1$
				String w = AdvancedFindQueryBuilder.XMQL_WILDCARD_CHAR;
				String n = options.getCriterionValue_Name();
				// The name is not uppercased. It is wrapped in the separator s and '%' on both
				// sides, so it matches only as a whole token inside the deflated value. The
				// matching where clause is only used in case-sensitive searches.
				String deflatedFVName = w + s + escapeXMQLChars(n) + s + w;
				queryParameters.put(PARAMETERNAME_NAME_DEFLATEDFV, deflatedFVName);
			}
		}

		/*
		 * For deflated output column search, the description criteria are matched against the
		 * 'deflationPropertyName=propertyValue' tokens of both the short and the long description.
		 */
		if (queryType.equals(QueryType.DeflatedOutputColumns) &&
			(options.getCriterionValue_AndDescription() != null || options.getCriterionValue_OrDescription() != null))
		{
			// Look up the deflation keys of the flow var short and long descriptions
			DeflationPropMapper deflationPropMapper = new DeflationPropMapper();
			String shortDescriptionKey = deflationPropMapper.getAttributeKey(
			                                 DataStageXPackage.eINSTANCE.getDSFlowVariable(),
			                                 ASCLModelPackage.eINSTANCE.getMainObject_ShortDescription());
			String longDescriptionKey = deflationPropMapper.getAttributeKey(
			                                DataStageXPackage.eINSTANCE.getDSFlowVariable(),
			                                ASCLModelPackage.eINSTANCE.getMainObject_LongDescription());

			// Here are the tokens used for the 'deflationPropertyName=propertyValue' search string.
			String s = "\u001e"; //$NON-NLS-1$
			String eq = "="; //$NON-NLS-1$
			String w = AdvancedFindQueryBuilder.XMQL_WILDCARD_CHAR;

			// Generate AND criterion
			String andDescription = options.getCriterionValue_AndDescription();
			String orDescription = options.getCriterionValue_OrDescription();
			if (options.getCriterionValue_AndDescription() != null)
			{
				// For deflation key K and a description that escapes to abc, this gives '%' s
				// 'K=%abc%' s '%', which matches abc anywhere inside that property's token.
				String deflatedFVShortDescription = w + s + shortDescriptionKey + eq + w + escapeXMQLChars(andDescription) + w + s + w;
				String deflatedFVLongDescription = w + s + longDescriptionKey + eq + w + escapeXMQLChars(andDescription) + w + s + w;
				queryParameters.put(PARAMETERNAME_ANDDESCRIPTION_DEFLATEDFV_SHORT, deflatedFVShortDescription);
				queryParameters.put(PARAMETERNAME_ANDDESCRIPTION_DEFLATEDFV_LONG, deflatedFVLongDescription);
			}
			// Generate OR criterion.
			if (options.getCriterionValue_OrDescription() != null)
			{
				String deflatedFVShortDescription = w + s + shortDescriptionKey + eq + w + escapeXMQLChars(orDescription) + w + s + w;
				String deflatedFVLongDescription = w + s + longDescriptionKey + eq + w + escapeXMQLChars(orDescription) + w + s + w;
				queryParameters.put(PARAMETERNAME_ORDESCRIPTION_DEFLATEDFV_SHORT, deflatedFVShortDescription);
				queryParameters.put(PARAMETERNAME_ORDESCRIPTION_DEFLATEDFV_LONG, deflatedFVLongDescription);
			}
		}

		/*
		 * If we are including subfolders, then we use the folder parameter as the basis for the expression used
		 * as the value for 'folderAndSubFolders'.  Because the folder parameter is already escaped, the
		 * path delimiter appended here is escaped, too.
		 */
		if (queryParameters.containsKey(PARAMETERNAME_FOLDER) && options.getCriterionValue_IncludeSubFolders())
		{
			String folder = (String) queryParameters.get(PARAMETERNAME_FOLDER);
			// The folder parameter was already escaped by the conversion table, so the separator
			// is added here in escaped form. A trailing '%' then matches every path below the
			// folder. If the value already ends in a backslash, only the '%' is appended.
			if (folder.endsWith(AdvancedFindQueryBuilder.SINGLE_BACKSLASH) == false)
				folder += AdvancedFindQueryBuilder.SINGLE_BACKSLASH + AdvancedFindQueryBuilder.SINGLE_BACKSLASH +
					AdvancedFindQueryBuilder.SINGLE_BACKSLASH + AdvancedFindQueryBuilder.SINGLE_BACKSLASH;
			folder += AdvancedFindQueryBuilder.XMQL_WILDCARD_CHAR;

			// Only set when the folder criterion was given and subfolders are included; the folder
			// clause chooses its template by whether this key exists.
			queryParameters.put(PARAMETERNAME_FOLDERANDSUBFOLDERS, folder);
		}

		// The project namespace, if one has been defined.
		if (options.getNameSpace() != null)
			queryParameters.put(PARAMETERNAME_NAMESPACE, options.getNameSpace());

		return queryParameters;
	}

	/**
	 * Encloses the given string in start/end wildcards, unless they have been included already
	 * by the user.
	 *
	 * @param value - criterion to enclose in wildcards
	 * 
	 * @return - criterion enclosed in wildcards
	 */
	private static String convertCriterion_Description(String value)
	{
		// Existing wildcards are kept. "abc" becomes "*abc*", "*abc" becomes "*abc*", and "*"
		// alone stays "*" because it both starts and ends with a wildcard.
		if (value.startsWith(AdvancedFindQueryBuilder.WILDCARD_CHAR) == false)
			value = AdvancedFindQueryBuilder.WILDCARD_CHAR + value;
		if (value.endsWith(AdvancedFindQueryBuilder.WILDCARD_CHAR) == false)
			value += AdvancedFindQueryBuilder.WILDCARD_CHAR;
		return value;
	}

	/**
	 * This method is used for query parameters of type String.  It:
	 * <p>
	 * 1.) Escapes the string with the StringEscapeHelper.
	 * <p>
	 * 2.) Converts any single backslashes into two backslashes, as expected by the XMQL query parser.
	 * <p>
	 * 3.) Escapes any XMQL reserved characters, so that they are not interpreted as any sort
	 * of wildcard characters, but are instead used for match search data values.
	 * <p>
	 * 4.) Converts UI wildcard characters (i.e, '*') into XMQL wildcard characters (i.e., '%').
	 *
	 * @param value -- a string to escape special characters from
	 *
	 * @return -- a string with reserved characters escaped
	 */
	private static String escapeXMQLChars(String value)
	{
		/*
		 * Step 1.) Escape the string content.
		 */
		value = StringEscapeHelper.escape(value);

		/*
		 * Step 2.) Double each backslash, so that is it not interpreted as an XMQL escape character.
		 */
		value = value.replaceAll("\\" + AdvancedFindQueryBuilder.SINGLE_BACKSLASH, AdvancedFindQueryBuilder.SINGLE_BACKSLASH + //$NON-NLS-1$
			AdvancedFindQueryBuilder.SINGLE_BACKSLASH + AdvancedFindQueryBuilder.SINGLE_BACKSLASH + AdvancedFindQueryBuilder.SINGLE_BACKSLASH);

		// Step 3.)  Escape any reserved chars so that they are not interpreted as XMQL wildcards.
		for (int n = 0; n < AdvancedFindQueryBuilder.XMQL_RESERVED_CHARS.length; n++)
		{
			// Order matters here. Backslashes are doubled first, so the backslashes added by this
			// loop are not doubled again. The user's own '%' and '_' are escaped before step 4
			// turns '*' into '%', so only the UI wildcards stay unescaped. For example, if step 1
			// yields a_b*, steps 3 and 4 give a\_b%, and 50% becomes 50\%.
			value = value.replaceAll("\\" + AdvancedFindQueryBuilder.XMQL_RESERVED_CHARS[n], //$NON-NLS-1$
				AdvancedFindQueryBuilder.SINGLE_BACKSLASH + AdvancedFindQueryBuilder.SINGLE_BACKSLASH + AdvancedFindQueryBuilder.XMQL_RESERVED_CHARS[n]);
		}

		// Step 4.) Now convert the UI-viewable wildcards into XMQL wildcards
		value = value.replaceAll("\\" + AdvancedFindQueryBuilder.WILDCARD_CHAR, AdvancedFindQueryBuilder.XMQL_WILDCARD_CHAR); //$NON-NLS-1$

		/*
		 * At this point, any wildcards remaining in the search string are intended to be wildcards, and since
		 * we have already escaped any reserved XMQL chars, we can now safely return the string to be used
		 * as a proper search string.
		 */
		return value;
	}

	/**
	 * This method takes our ID criterion (name/description/alias) and formats it into a
	 * where clause segment that gets added to the query.
	 * <p>
	 * All ID-like criteria share a common grouping operator ('and' or 'or').
	 *
	 * @param options -- options for this search
	 * @param queryType -- the type of query that we want to build.
	 * @param className -- the class for which we are generating clauses
	 * @param idAttributeName -- the attribute containing where the name of the object is stored.
	 * @param altIdAttributeName -- the attribute containing the alternate name of the object
	 *                                     (null if none required)
	 *
	 * @return -- a where clause segment
	 */
	private String	generateXMQLIDWhereClause(AdvancedFindOptions options, QueryType queryType, String className,
	                                          String idAttributeName, String altIdAttributeName)
	{
		/*
		 * There are various opportunities for the user to be searching on ID values.
		 */
		String namePart = ""; //$NON-NLS-1$
		String altNamePart = ""; //$NON-NLS-1$
		String descriptionPart = ""; //$NON-NLS-1$
		String aliasPart = ""; //$NON-NLS-1$

		/*
		 * If we are searching for deflated flow var properties, then we want to search on the flow var name.
		 * If they also specified a flow var description, then we search on the flow var description.
		 */
		if (queryType.equals(QueryType.DeflatedOutputColumns))
		{
			// We only search for matching deflated flow var names if this is case-sensitive search.
			if (options.getCriterionValue_CaseSensitive())
				namePart = queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.id.DeflatedFVName_CS"); //$NON-NLS-1$

			/*
			 * The description is only searched in a case-sensitive search, too.
			 */
			boolean includeDescription =
				options.getCriterionValue_CaseSensitive() &&
				(options.getCriterionValue_AndDescription() != null || options.getCriterionValue_OrDescription() != null);
			if (includeDescription)
				descriptionPart = " " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.id.DeflatedFVDescription"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		/*
		 * For all other searches, we have additional ID-like criteria that appear in the where clause.
		 */
		else
		{
			// Which case sensitive snippet do we want to use?
			String caseSensitive = options.getCriterionValue_CaseSensitive() ? "_CS" : "_CI"; //$NON-NLS-1$ //$NON-NLS-2$

			// Select the Name part of the query
			namePart = queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.id.Name" + caseSensitive); //$NON-NLS-1$

			// Does this type have an AltId attribute?
			if (altIdAttributeName != null)
				altNamePart = " " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.id.AltName" + caseSensitive); //$NON-NLS-1$ //$NON-NLS-2$

			/*
			 * Folders are never searched by description.  An 'and' description of just wildcards
			 * means "any description", so no description clause is used for it; an 'or' description
			 * of just wildcards uses its own clause.
			 */
			boolean includeDescription =
				className.equals(DataStageXPackage.eINSTANCE.getDSFolder().getName()) == false &&
				(options.getCriterionValue_AndDescription() != null || options.getCriterionValue_OrDescription() != null) &&
				isCriterionWildcard(options.getCriterionValue_AndDescription()) == false;
			if (includeDescription)
			{
				if (isCriterionWildcard(options.getCriterionValue_OrDescription()))
					descriptionPart = " " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.id.OrDescription_All"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					descriptionPart = " " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.id.Description"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			/*
			 * The only objects we don't look for aliases in are flow vars or folders.
			 */
			boolean includeAlias =
				options.getCriterionValue_IncludeAliases() &&
				className.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()) == false &&
				className.equals(DataStageXPackage.eINSTANCE.getDSFolder().getName()) == false;
			if (includeAlias)
				aliasPart = " " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.id.Alias" + caseSensitive); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/*
		 * If there is no ID criteria to incorporate into the XMQL query, return an empty string.
		 */
		boolean noNameClause = namePart.length() == 0 && altNamePart.length() == 0 && aliasPart.length() == 0;
		boolean noDescriptionClause = descriptionPart.length() == 0;
		if (noNameClause && noDescriptionClause)
			return ""; //$NON-NLS-1$
		/*
		 * With only a description clause, an 'or' description doesn't restrict the search.
		 */
		else if (noNameClause && queryParameters_.containsKey(PARAMETERNAME_ORDESCRIPTION))
			return ""; //$NON-NLS-1$

		/*
		 * The name and description clauses are joined with 'and' if an 'and' description
		 * was given, otherwise with 'or'.
		 */
		String joinType =
			queryParameters_.containsKey(PARAMETERNAME_ANDDESCRIPTION) ? AdvancedFindQueryBuilder.XMQL_AND : AdvancedFindQueryBuilder.XMQL_OR;

		String idWhereClause;
		String xmqlJoinType;

		/*
		 * If there is at least one name criterion used, we use the full ID template;
		 * otherwise the description part alone, without a join.
		 */
		if (noNameClause == false)
		{
			idWhereClause = queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.ID"); //$NON-NLS-1$
			xmqlJoinType = joinType;
		}
		else
		{
			// Without a name clause, the template is the description part alone. It gets an empty
			// XMQL join type, so no join keyword is left without a left-hand clause.
			idWhereClause = AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_ID_DESCRIPTIONPART;
			xmqlJoinType = ""; //$NON-NLS-1$
		}

		// Set the name, altName, alias, description
		idWhereClause = idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_ID_NAMEPART, namePart);
		// This line and the one above fill the part placeholders before %name, %aliasname, %id and
		// %altId. The inserted parts carry those placeholders, and '%name' is also a prefix of
		// '%namePart', so substituting %name first would break that token.
		idWhereClause = idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_ID_ALTNAMEPART, altNamePart);
		idWhereClause = idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_ID_ALIASPART, aliasPart);
		idWhereClause = idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_ID_DESCRIPTIONPART, descriptionPart);
		/*
		 * Set the AND|OR join type, and the XMQL join type, which is blank if there is no name clause.
		 */
		idWhereClause = idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_JOINTYPE, joinType);
		idWhereClause = idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_XMQL_JOINTYPE, xmqlJoinType);

		// Set the name parameter, which depends on the class
		String nameCriterion = AdvancedFindQueryBuilder.PARAMETERNAME_NAME;
		// Table definitions bind the metaTableName value and data quality specs bind
		// qsRuleAssemblyName. Every other class binds the plain name parameter, giving ':name'.
		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSTableDefinition().getName()) == 0)
			nameCriterion = AdvancedFindQueryBuilder.PARAMETERNAME_NAME_METATABLE;
		else if (className.compareTo(DataStageXPackage.eINSTANCE.getDSDataQualitySpec().getName()) == 0)
			nameCriterion = AdvancedFindQueryBuilder.PARAMETERNAME_NAME_QSRULEASSEMBLY;
		idWhereClause =
			idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_NAME, AdvancedFindQueryBuilder.XMQL_PARAMETER_PREFIX + nameCriterion);

		// Set the alias name
		idWhereClause =
			idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_ALIASNAME,
				AdvancedFindQueryBuilder.XMQL_PARAMETER_PREFIX + PARAMETERNAME_ALIASNAME);

		// Set the id and altId attribute names.
		idWhereClause = idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_ID, idAttributeName);
		// Only stage types pass an alt id attribute. For them, %id is the stage name attribute and
		// %altId the plain name attribute.
		idWhereClause = idWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_ALTID, altIdAttributeName);

		return idWhereClause;
	}

	/**
	 * This method handles the job type / ext subtype portion of the XMQL generation.
	 * It locates all the pairs that are stored in the type criteria for the class, and binds them
	 * to the proper attribute names of the class.
	 * <p>
	 * This method will dynamically handle any number of pairs.
	 *
	 * @param options -- options for this search
	 * @param className -- the class for which we are generating clauses
	 * @param jobTypeAttributeName -- the attribute containing the job type
	 *                                       (empty if none defined)
	 * @param extSubTypeAttributeName -- the attribute containing the subtype
	 *                                       (empty if none defined)
	 *
	 * @return -- a where clause segment, or an empty string
	 */
	private String generateXMQLJobTypeWhereClause(AdvancedFindOptions options, String className,
	                                              String jobTypeAttributeName, String extSubTypeAttributeName)
	{
		// Do we need to bother to do any type sorting?
		if (jobTypeAttributeName.length() == 0 && extSubTypeAttributeName.length() == 0)
			return "";

		/*
		 * Find out whether the two attributes are of integer type, which decides whether
		 * their values are quoted in the XMQL.
		 */
		boolean isJobTypeInteger = false;
		boolean isExtSubTypeInteger = false;
		// Class names are looked up first in the DataStageX package and then in the ASCL package.
		// For a class found in neither, both flags stay false and the values are bound as strings.
		EClass eclass = (EClass) DataStageXPackage.eINSTANCE.getEClassifier(className);
		if (eclass == null)
			eclass = (EClass) ASCLModelPackage.eINSTANCE.getEClassifier(className);
		if (eclass != null)
		{
			EStructuralFeature feature = null;
			for (Iterator it = eclass.getEAllStructuralFeatures().iterator(); it.hasNext();)
			{
				feature = (EStructuralFeature) it.next();
				if (feature != null)
				{
					if (jobTypeAttributeName.length() > 0 && feature.getName().equals(jobTypeAttributeName))
						isJobTypeInteger = feature.getEType().getInstanceClass().equals(Integer.class);

					if (extSubTypeAttributeName.length() > 0 && feature.getName().equals(extSubTypeAttributeName))
						isExtSubTypeInteger = feature.getEType().getInstanceClass().equals(Integer.class);
				}
			}
		}

		/*
		 * Get the job/subtype values that we encapsulate into the current XMQL query.
		 */
		ArrayList jobTypes = getJobAndExtSubTypesForClass(options, classNameMapper_.toTransient(className));

		/*
		 * Each pair becomes a job type clause (which also matches job type -1), a subtype clause,
		 * or both joined with 'and'.  The pairs are joined with 'or'.
		 */
		String whereClause = ""; //$NON-NLS-1$
		String whereClauseJobType;
		String whereClauseExtSubType;
		int pairIndex = 0;

		// pairIndex advances for every pair, even one that adds no clause, so the index names stay
		// in step with the list position.
		for (Iterator it = jobTypes.iterator(); it.hasNext(); pairIndex++)
		{
			// Re-initialize the 'sub clause' strings, to remove any clause concatenations from the last pass.
			whereClauseJobType = ""; //$NON-NLS-1$
			whereClauseExtSubType = ""; //$NON-NLS-1$

			// What jobtype/ext subtype pair are we building a clause for?
			String[] jobTypeValues = ((String) it.next()).split(AdvancedFindQueryBuilder.SUBTYPE_DELIMITER);

			// Is there a jobType value?
			if (jobTypeValues.length > 0 && jobTypeValues[0].length() > 0 && jobTypeAttributeName.length() > 0)
			{
				String template;
				// MessageFormat treats single quotes as escapes, so the doubled quotes in the
				// string template give the literal '-1'. With an integer attribute and pair 0, the
				// clause reads (x.A = :jobType_C_0 or x.A = -1).
				if (isJobTypeInteger)
					template = "(x.{0} = {1} {2} x.{3} = -1)"; //$NON-NLS-1$
				else
					template = "(x.{0} = {1} {2} x.{3} = ''-1'')"; //$NON-NLS-1$
				// Parameter names include the class name and the pair index, such as
				// jobType_DSJobDef_0, so that several pairs and several classes can share one
				// parameter table without overwriting each other.
				String jobTypeParameterName =
					AdvancedFindQueryBuilder.PARAMETERNAME_PREFIX_JOBTYPE + className + "_" + pairIndex; //$NON-NLS-1$
				Object jobTypeValue;
				// A non-numeric job type for an integer attribute makes Integer.valueOf throw
				// NumberFormatException, which propagates out of query building.
				if (isJobTypeInteger)
					jobTypeValue = Integer.valueOf(jobTypeValues[0].trim());
				else
					jobTypeValue = jobTypeValues[0];
				queryParameters_.put(jobTypeParameterName, jobTypeValue);
				whereClauseJobType =
					MessageFormat.format(template,
						jobTypeAttributeName,
						AdvancedFindQueryBuilder.XMQL_PARAMETER_PREFIX + jobTypeParameterName,
						AdvancedFindQueryBuilder.XMQL_OR,
						jobTypeAttributeName);
			}

			// Is there a subtype?
			if (jobTypeValues.length > 1 && jobTypeValues[1].length() > 0 && extSubTypeAttributeName.length() > 0)
			{
				String template = "x.{0} = {1}"; //$NON-NLS-1$
				String extSubTypeParameterName =
					AdvancedFindQueryBuilder.PARAMETERNAME_PREFIX_EXTSUBTYPE + className + "_" + pairIndex; //$NON-NLS-1$
				Object extSubTypeValue;
				if (isExtSubTypeInteger)
					extSubTypeValue = Integer.valueOf(jobTypeValues[1].trim());
				else
					extSubTypeValue = jobTypeValues[1];
				queryParameters_.put(extSubTypeParameterName, extSubTypeValue);
				whereClauseExtSubType =
					MessageFormat.format(template,
						extSubTypeAttributeName,
						AdvancedFindQueryBuilder.XMQL_PARAMETER_PREFIX + extSubTypeParameterName);
			}

			// Concat the JobType expression
			if (whereClauseJobType.length() == 0)
			{
				// Valid construct - an 'or' expression of attribute values.
				if (whereClauseExtSubType.length() > 0)
				{
					if (whereClause.length() == 0)
						whereClause = whereClauseExtSubType;
					else
						whereClause += " " + AdvancedFindQueryBuilder.XMQL_OR + //$NON-NLS-1$
							" " + whereClauseExtSubType; //$NON-NLS-1$
				}
			}
			else
			{
				// Valid construct - fully parenthesized expressions
				if (whereClauseExtSubType.length() > 0)
				{
					// Two pairs, the first with both values and the second with a job type only,
					// combine to ((jobtype0 and x.S = :extSubType_C_0) or (jobtype1)). A single
					// subtype-only pair stays bare: x.S = :extSubType_C_0.
					if (whereClause.length() == 0)
						whereClause = "(" + //$NON-NLS-1$
							whereClauseJobType + " " + //$NON-NLS-1$
							AdvancedFindQueryBuilder.XMQL_AND + " " + //$NON-NLS-1$
							whereClauseExtSubType + ")"; //$NON-NLS-1$
					else
						whereClause += " " + //$NON-NLS-1$
							AdvancedFindQueryBuilder.XMQL_OR + " (" + //$NON-NLS-1$
							whereClauseJobType + " " + //$NON-NLS-1$
							AdvancedFindQueryBuilder.XMQL_AND + " " + //$NON-NLS-1$
							whereClauseExtSubType + ")"; //$NON-NLS-1$
				}
				else
				{
					// Valid construct - an 'or' expression of attribute values.
					if (whereClause.length() == 0)
						whereClause = whereClauseJobType;
					else
						whereClause += " " + AdvancedFindQueryBuilder.XMQL_OR + //$NON-NLS-1$
							" " + whereClauseJobType; //$NON-NLS-1$
				}
			}
		}

		// Add the parens around the whole thing, if there is anything to convert
		if (whereClause.length() > 0)
			whereClause = " and (" + whereClause + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		// The result starts with " and (", so it is appended straight after the preceding clauses.
		// It is empty when no pair produced a clause.
		return whereClause;
	}

	/**
	 * This method generates a select statement for a class.
	 *
	 * @param options - find options, which may contain folder criteria
	 * @param queryType -- the type of query that we want to use.
	 * @param className - name of the class for which we are generating a query
	 * @param queryName - name of the XMQL query template
	 * @param idAttributeName - the attribute containing where the name of the object is stored
	 * @param altIdAttributeName - the attribute containing the alternate name of the object
	 *
	 * @return - a string containing the query with parameterized bind points
	 * @throws AdvancedFindException - if queries can't be built
	 */
	private String generateXMQLClassSelect_DataStageX(AdvancedFindOptions options,
	                                                        QueryType queryType,
	                                                        String className,
	                                                        String queryName,
	                                                        String idAttributeName,
	                                                        String altIdAttributeName) throws AdvancedFindException
	{
		// Start with properties found in the .properties file
		String select = queryProperties_.getProperty(queryName);

		// We always substitute in the values for the class name parameter.
		select = select.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_CLASSNAME, className);

		/*
		 * If we have been asked to look at alias entries, the alias part is added to the query,
		 * except for flow vars and folders.
		 */
		boolean includeAlias =
			options.getCriterionValue_IncludeAliases() &&
			className.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()) == false &&
			className.equals(DataStageXPackage.eINSTANCE.getDSFolder().getName()) == false;
		if (includeAlias)
		{
			select +=
				" " + queryProperties_.getProperty("NewRepos.DataStageX.query.Alias") + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// Next we substitute in the name and/or description criteria.
		String idWhereClause =
			generateXMQLIDWhereClause(options, queryType, className, idAttributeName, altIdAttributeName);
		if (idWhereClause != null && idWhereClause.trim().length() > 0)
		{
			// The flow var query template already has a where clause, so we use 'and'.
			if (className.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()))
				select += " " + AdvancedFindQueryBuilder.XMQL_AND + " " + idWhereClause; //$NON-NLS-1$ //$NON-NLS-2$
			else
				select += " " + AdvancedFindQueryBuilder.XMQL_WHERE + " " + idWhereClause; //$NON-NLS-1$ //$NON-NLS-2$
		}

		/*
		 * Next we add the job-type/ext subtype clauses.
		 */
		String jobTypeWhereClause =
			generateXMQLJobTypeWhereClause(options, className,
				getJobTypeAttributeName_DataStageX(className),
				getExtSubTypeAttributeName_DataStageX(className));
		// The job type clause begins with " and", so it is appended directly. It is empty for
		// classes without job type or subtype attributes.
		select += jobTypeWhereClause;

		/*
		 * Then the folder clause, for all but the ASCL classes, if a folder criterion was given.
		 */
		String folderWhereClause = ""; //$NON-NLS-1$
		// The five ASCL classes never get a folder clause. Other classes get one only when a
		// folder criterion was converted into a parameter.
		if (className.compareTo(ASCLModelPackage.eINSTANCE.getHostSystem().getName()) != 0 &&
			className.compareTo(ASCLModelPackage.eINSTANCE.getDatabase().getName()) != 0 &&
			className.compareTo(ASCLModelPackage.eINSTANCE.getDataFile().getName()) != 0 &&
			className.compareTo(ASCLModelPackage.eINSTANCE.getDataSchema().getName()) != 0 &&
			className.compareTo(ASCLModelPackage.eINSTANCE.getDataCollection().getName()) != 0 &&
			queryParameters_.containsKey(AdvancedFindQueryBuilder.PARAMETERNAME_FOLDER))
		{
			if (queryParameters_.containsKey(AdvancedFindQueryBuilder.PARAMETERNAME_FOLDERANDSUBFOLDERS))
				folderWhereClause = " " + AdvancedFindQueryBuilder.XMQL_AND + " " + //$NON-NLS-1$ //$NON-NLS-2$
					queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.FolderAndSubFolders"); //$NON-NLS-1$
			else
				folderWhereClause = " " + AdvancedFindQueryBuilder.XMQL_AND + " " + //$NON-NLS-1$ //$NON-NLS-2$
					queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.Folder"); //$NON-NLS-1$

			// Set the query alias of the object that is in the folder
			if (className.equals(DataStageXPackage.eINSTANCE.getDSColumnDefinition().getName()))
				folderWhereClause =
					folderWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_FOLDEROBJECT, "tableDef"); //$NON-NLS-1$
			else if (className.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()))
				folderWhereClause =
					folderWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_FOLDEROBJECT, "y"); //$NON-NLS-1$
			else
				folderWhereClause =
					folderWhereClause.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_FOLDEROBJECT, "x"); //$NON-NLS-1$
		}

		/*
		 * The flow var query template has a folder clause token, which is always replaced,
		 * even by an empty string.
		 */
		if (className.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()))
			select =
				select.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_FOLDERCLAUSE, folderWhereClause);
		/*
		 * For non-flow var searches, we append the folder clause onto the end of the query.
		 */
		else if (folderWhereClause.equals("") == false) //$NON-NLS-1$
			select += folderWhereClause;

		/*
		 * We set up the project namespace criterion, if one has been defined.  The ASCL classes
		 * get no namespace criterion.
		 */
		String nameSpace = options.getNameSpace();
		if (className.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()))
		{
			// The flow var template always contains the namespace token. Without a namespace, the
			// token becomes " like '%'", which matches any namespace.
			if (nameSpace == null)
				select = select.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_NAMESPACE, " like '%'"); //$NON-NLS-1$
			else
				select = select.replaceAll(AdvancedFindQueryBuilder.QUERY_TEMPLATE_PARAMETER_NAMESPACE, "= " + //$NON-NLS-1$
					AdvancedFindQueryBuilder.XMQL_PARAMETER_PREFIX + PARAMETERNAME_NAMESPACE);
		}
		else
		{
			if (nameSpace != null)
			{
				// Folders, columns and other DS classes each compare a different namespace
				// attribute. Columns use the namespace of their owning table definition, and the
				// ASCL classes get none.
				if (className.compareTo(DataStageXPackage.eINSTANCE.getDSFolder().getName()) == 0)
				{
					select +=
						" " + AdvancedFindQueryBuilder.XMQL_AND + " x." + //$NON-NLS-1$ //$NON-NLS-2$
							DataStageXPackage.eINSTANCE.getDSFolder_ProjectNameSpace().getName() + " = " + //$NON-NLS-1$
							AdvancedFindQueryBuilder.XMQL_PARAMETER_PREFIX + PARAMETERNAME_NAMESPACE;
				}
				else if (className.equals(DataStageXPackage.eINSTANCE.getDSColumnDefinition().getName()))
				{
					/*
					 * For columns, the namespace of the owning table definition is used.
					 */
					select +=
						" " + AdvancedFindQueryBuilder.XMQL_AND + " tableDef." + //$NON-NLS-1$ //$NON-NLS-2$
							DataStageXPackage.eINSTANCE.getDSTableDefinition_DSNameSpace().getName() + " = " + //$NON-NLS-1$
							AdvancedFindQueryBuilder.XMQL_PARAMETER_PREFIX + PARAMETERNAME_NAMESPACE;
				}
				else if (className.compareTo(ASCLModelPackage.eINSTANCE.getHostSystem().getName()) != 0 &&
					className.compareTo(ASCLModelPackage.eINSTANCE.getDatabase().getName()) != 0 &&
					className.compareTo(ASCLModelPackage.eINSTANCE.getDataFile().getName()) != 0 &&
					className.compareTo(ASCLModelPackage.eINSTANCE.getDataSchema().getName()) != 0 &&
					className.compareTo(ASCLModelPackage.eINSTANCE.getDataCollection().getName()) != 0)
				{
					select +=
						" " + AdvancedFindQueryBuilder.XMQL_AND + " x.DSNameSpace = " + //$NON-NLS-1$ //$NON-NLS-2$
							AdvancedFindQueryBuilder.XMQL_PARAMETER_PREFIX + PARAMETERNAME_NAMESPACE;
				}
			}
		}

		/*
		 * We now will use the creation and modification criteria in the where clause
		 */
		if (queryParameters_.containsKey(PARAMETERNAME_CREATEDAFTER))
		{
			select +=
				" " + AdvancedFindQueryBuilder.XMQL_AND + //$NON-NLS-1$
					" " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.CreatedAfter"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (queryParameters_.containsKey(PARAMETERNAME_CREATEDBEFORE))
		{
			select +=
				" " + AdvancedFindQueryBuilder.XMQL_AND + //$NON-NLS-1$
					" " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.CreatedBefore"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (queryParameters_.containsKey(PARAMETERNAME_CREATEDBY))
		{
			select +=
				" " + AdvancedFindQueryBuilder.XMQL_AND + //$NON-NLS-1$
					" " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.CreatedBy"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (queryParameters_.containsKey(PARAMETERNAME_LASTMODIFIEDAFTER))
		{
			select +=
				" " + AdvancedFindQueryBuilder.XMQL_AND + //$NON-NLS-1$
					" " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.LastModifiedAfter"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (queryParameters_.containsKey(PARAMETERNAME_LASTMODIFIEDBEFORE))
		{
			select +=
				" " + AdvancedFindQueryBuilder.XMQL_AND + //$NON-NLS-1$
					" " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.LastModifiedBefore"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (queryParameters_.containsKey(PARAMETERNAME_LASTMODIFIEDBY))
		{
			select +=
				" " + AdvancedFindQueryBuilder.XMQL_AND + //$NON-NLS-1$
					" " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.LastModifiedBy"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/*
		 * For all but folders, the read-only filtering value (1 = read-only, 2 = non-read-only)
		 * adds a where clause.
		 */
		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSFolder().getName()) != 0)
		{
			int readOnlyFilterValue = options.getCriterionValue_ReadOnlyFiltering();
			// Only the values 1 and 2 add a clause. Any other value leaves read-only status
			// unfiltered.
			if (readOnlyFilterValue == AdvancedFindOptions.CRITERION_READONLYFILTERING_READONLY)
			{
				select +=
					" " + AdvancedFindQueryBuilder.XMQL_AND + //$NON-NLS-1$
						" " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.ReadOnly"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (readOnlyFilterValue == AdvancedFindOptions.CRITERION_READONLYFILTERING_NONREADONLY)
			{
				select +=
					" " + AdvancedFindQueryBuilder.XMQL_AND + //$NON-NLS-1$
						" " + queryProperties_.getProperty("NewRepos.DataStageX.query.whereclauses.NonReadOnly"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		return select;
	}

	/**
	 * Generates the XMQL queries for all the classes included in the search.
	 * <p>
	 * A class uses its own query template if there is one, or a numbered series of
	 * templates, and otherwise a generic template.
	 *
	 * @param options -- options for this search
	 * @param queryType -- the type of query that we want to build
	 *
	 * @return -- the generated queries
	 *            ArrayList<String>
	 * @throws AdvancedFindException - if queries can't be built
	 */
	private ArrayList generateXMQLQueries_DataStageX(AdvancedFindOptions options, QueryType queryType)
		throws AdvancedFindException
	{
		ArrayList queries = new ArrayList(10);
		ArrayList allClasses = getAllFindClasses_DataStageX(queryType);

		for (Iterator it = allClasses.iterator(); it.hasNext();)
		{
			String className = (String) it.next();
			if (isClassIncluded(options, className, false))
			{
				// Which attributes hold the name and alternate name of the object?
				String idAttributeName = ASCLModelPackage.eINSTANCE.getMainObject_Name().getName();
				String altIdAttributeName = null;
				// Stage types are matched on their stage name, with the plain name as an
				// alternate. Folders use their own name attribute.
				if (className.compareTo(DataStageXPackage.eINSTANCE.getDSStageType().getName()) == 0)
				{
					idAttributeName = DataStageXPackage.eINSTANCE.getDSStageType_StageName().getName();
					altIdAttributeName = ASCLModelPackage.eINSTANCE.getMainObject_Name().getName();
				}
				else if (className.compareTo(DataStageXPackage.eINSTANCE.getDSFolder().getName()) == 0)
					idAttributeName = DataStageXPackage.eINSTANCE.getDSFolder_Name().getName();

				// The class-specific query template
				String queryName = null;
				if (queryType.equals(QueryType.Standard))
					queryName = "NewRepos.DataStageX.query.Find" + className + "ByName"; //$NON-NLS-1$ //$NON-NLS-2$
				else if (queryType.equals(QueryType.DeflatedOutputColumns))
					queryName = "NewRepos.DataStageX.query.DeflatedFind" + className + "ByName"; //$NON-NLS-1$ //$NON-NLS-2$

				// Template lookup order: a class-specific template first, then a numbered series,
				// then a generic template. Each branch ends with continue, so a class is queried
				// through only one of these.
				if (queryProperties_.containsKey(queryName))
				{
					String xmql = generateXMQLClassSelect_DataStageX(options, queryType, className, queryName,
						idAttributeName, altIdAttributeName);
					if (xmql != null)
						queries.add(xmql);
					continue;
				}

				// A numbered series of class-specific query templates
				if (queryProperties_.containsKey(queryName + "1")) //$NON-NLS-1$
				{
					// The series starts at 1 and stops at the first missing number. If templates
					// 1, 2 and 4 exist, template 4 is never used.
					for (int n = 1; queryProperties_.containsKey(queryName + String.valueOf(n)); n++)
					{
						String xmql = generateXMQLClassSelect_DataStageX(options, queryType, className,
							queryName + String.valueOf(n), idAttributeName, altIdAttributeName);
						if (xmql != null)
							queries.add(xmql);
					}
					continue;
				}

				// Otherwise use a generic query template
				if (className.compareTo(DataStageXPackage.eINSTANCE.getDSIMSViewset().getName()) != 0 &&
					className.compareTo(DataStageXPackage.eINSTANCE.getDSIMSDatabase().getName()) != 0 &&
					className.compareTo(DataStageXPackage.eINSTANCE.getDSMachineProfile().getName()) != 0)
				{
					if (className.compareTo(ASCLModelPackage.eINSTANCE.getHostSystem().getName()) != 0 &&
						className.compareTo(ASCLModelPackage.eINSTANCE.getDatabase().getName()) != 0 &&
						className.compareTo(ASCLModelPackage.eINSTANCE.getDataFile().getName()) != 0 &&
						className.compareTo(ASCLModelPackage.eINSTANCE.getDataSchema().getName()) != 0 &&
						className.compareTo(ASCLModelPackage.eINSTANCE.getDataCollection().getName()) != 0)
						queryName = "NewRepos.DataStageX.query.FindDSObjectByName"; //$NON-NLS-1$
					else
						queryName = "NewRepos.DataStageX.query.FindASCLObjectByName"; //$NON-NLS-1$
				}
				else
					queryName = "NewRepos.DataStageX.query.FindDSMFObjectByName"; //$NON-NLS-1$

				String xmql = generateXMQLClassSelect_DataStageX(options, queryType, className, queryName,
					idAttributeName, altIdAttributeName);
				if (xmql != null)
					queries.add(xmql);
			}
		}

		return queries;
	}

	/**
	 * Returns the DataStageX class names to scan for the given type of query.
	 * The standard list is built once and cached.
	 *
	 * @param queryType -- the type of query that we want to use
	 * @return a list of the classes we should scan in this query
	 *         ArrayList<String>
	 */
	private ArrayList getAllFindClasses_DataStageX(QueryType queryType)
	{
		/*
		 * If all we want to do is search for deflated flow var stage output columns, then we can special case
		 * our response here.
		 */
		if (queryType.equals(QueryType.DeflatedOutputColumns))
		{
			// A deflated output column search scans flow vars only. A fresh list is returned each
			// time and is not cached.
			ArrayList l = new ArrayList();
			l.add(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName());
			return l;
		}

		// Is there anything laying around to return?
		if (allFindClasses_DataStageX_ != null)
			return allFindClasses_DataStageX_;

		// The standard list is built once per builder and returned as the same instance on every
		// call, so changing it would change later searches too.
		allFindClasses_DataStageX_ = buildDataStageXFindClasses();
		return allFindClasses_DataStageX_;
	}

	/**
	 * Return the name of the attribute that holds a DS external subtype for a given DS class.
	 *
	 * @param className - name of the class
	 *
	 * @return - the name of the attribute or an empty string if none defined
	 */
	private String getExtSubTypeAttributeName_DataStageX(String className)
	{
		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSDataQualitySpec().getName()) == 0)
			return ASCLModelPackage.eINSTANCE.getDataQualitySpec_QualityType().getName();

		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSRoutine().getName()) == 0)
			return DataStageXPackage.eINSTANCE.getDSRoutine_RoutineType().getName();

		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSStageType().getName()) == 0)
			return DataStageXPackage.eINSTANCE.getDSStageType_CustomPXType().getName();

		return ""; //$NON-NLS-1$
	}

	/**
	 * Get the jobType/extSubType pairs of the type criteria for a particular class.
	 * There might be multiple separate job/subtype pairs to check for a single class.
	 *
	 * @param options - the advanced find option settings
	 * @param className - name of class to get the pairs for.  This must be a transient class name, or else
	 *                                we won't find any matching type criteria.
	 * @return - the list of jobType/ExtSubType pairs, or a zero-length list if none defined.
	 *           ArrayList<String> Strings of form 'jobType,ExtSubType'
	 */
	private ArrayList getJobAndExtSubTypesForClass(AdvancedFindOptions options, String className)
	{
		// Create array to return
		ArrayList jobTypes = new ArrayList();

		// Populate it from our Criteria
		if (options.getCriterionValue_Types() != null)
		{
			for (Iterator it = options.getCriterionValue_Types().iterator(); it.hasNext();)
			{
				String typeValue = (String) it.next();

				// A type value has the form 'className,jobType,extSubType'; the trailing parts may be missing.
				String[] typeMatch = typeValue.split(AdvancedFindQueryBuilder.SUBTYPE_DELIMITER);

				// Check the class name
				if (typeMatch.length > 0 && typeMatch[0].compareTo(className) == 0)
				{
					String jobType = ""; //$NON-NLS-1$
					String extSubType = ""; //$NON-NLS-1$

					// A job type of -1 means any job type.
					if (typeMatch.length > 1 && typeMatch[1].compareTo("-1") != 0)
						jobType = typeMatch[1];
					if (typeMatch.length > 2)
						extSubType = typeMatch[2];
					if (jobType.length() > 0 || extSubType.length() > 0)
						jobTypes.add(jobType + AdvancedFindQueryBuilder.SUBTYPE_DELIMITER + extSubType);
				}
			}
		}

		return jobTypes;
	}

	/**
	 * Return the name of the attribute that holds the job type for a given DS class.
	 *
	 * @param className - name of the class
	 * 
	 * @return - the name of the attribute or an empty string if none defined
	 */
	private String getJobTypeAttributeName_DataStageX(String className)
	{
		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSJobDef().getName()) == 0)
			return DataStageXPackage.eINSTANCE.getDSJobDef_DSJobType().getName();

		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSSharedContainerDef().getName()) == 0)
			return DataStageXPackage.eINSTANCE.getDSSharedContainerDef_DSJobType().getName();

		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSRoutine().getName()) == 0)
			return DataStageXPackage.eINSTANCE.getDSRoutine_JobType().getName();

		if (className.compareTo(DataStageXPackage.eINSTANCE.getDSStageType().getName()) == 0)
			return DataStageXPackage.eINSTANCE.getDSStageType_JobType().getName();

		return ""; //$NON-NLS-1$
	}

	/**
	 * Return the queries built by 'buildQueries'.
	 * Should only get called after calling 'buildQueries'.
	 *
	 * @return - generated queries with parameterized bind points
	 *            ArrayList<String>
	 */
	public ArrayList getQueries()
	{
		// Null before the first buildQueries call, or after a call that threw.
		return queries_;
	}

	/**
	 * Return the query parameters of queries that have been built by 'buildQueries'.
	 * Should only get called after calling 'buildQueries' because that is when the parameters are generated.
	 * <p>
	 * Hashtable<String,Object>
	 * <String referencing declared query parameter name, Object = parameter value>
	 *
	 * @return - the generated parameter values (can be null)
	 */
	public Hashtable getQueryParameters()
	{
		// Null before the first buildQueries call, or after one that threw. After a build, it also
		// holds the job type and subtype values added during query generation.
		return queryParameters_;
	}

	/**
	 * Determine if a class is included in the search area based on user search criteria.
	 *
	 * @param options - all our find options
	 * @param className - name of class to check
	 * @param explicit - true: the class must be matched explicitly for it to pass
	 *                   false: an absent type list passes for every class
	 * 
	 * @return - true: included in search area
	 *           false: not included in search area
	 */
	private boolean isClassIncluded(AdvancedFindOptions options, String className, boolean explicit)
	{
		/*
		 * Table definitions are in scope whenever a shared table definition is searched for.
		 */
		if (className.equals(DataStageXPackage.eINSTANCE.getDSTableDefinition().getName()) &&
			options.getCriterionValue_SharedTableDefinitionRid() != null)
			return true;

		/*
		 * Flow vars are selected in the type criteria as output columns; other classes
		 * by their transient name.
		 */
		if (className.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()))
			className = EditServPackage.eINSTANCE.getOutputColumn().getName();
		else
			className = classNameMapper_.toTransient(className);

		// With explicit false and no type list, every class passes. An empty type list also leaves
		// the result true because the loop never runs. Once any type value is compared and none
		// match, the result is false.
		boolean included = explicit == false;

		// Verify the class.
		if (options.getCriterionValue_Types() != null)
		{
			// Look for a matching class only.
			for (Iterator it = options.getCriterionValue_Types().iterator(); it.hasNext();)
			{
				String typeValue = (String) it.next();
				included = false; // only valid if we compare things.
				String[] typeMatch = typeValue.split(AdvancedFindQueryBuilder.SUBTYPE_DELIMITER);

				if (typeMatch.length > 0 && typeMatch[0].compareTo(className) == 0)
					return true;
			}
		}

		return included;
	}

	/**
	 * Returns true if the given search criterion contains just an asterisk (*) or (**) or (***) or...
	 *
	 * @param criterion -- a criterion
	 *
	 * @return -- true: just the wildcard(s), false: not just the wildcard(s).
	 */
	public boolean isCriterionWildcard(String criterion)
	{
		if (criterion == null)
			return false;

		// Runs of asterisks collapse to one. "***" becomes "*" and returns true, while "", "*a"
		// and null return false.
		while (criterion.indexOf("**") != -1)
			criterion = criterion.replace("**", "*");

		return criterion.equals("*");
	}
}
