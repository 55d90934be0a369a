package com.ibm.datastage.advancedfind;

import EditServ.EditServPackage;

import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.util.ClassNameMapper;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class stores the options to the AdvancedFind operation/process.
 */
public class AdvancedFindOptions {

	// The namespace that this deflated object exists in
	private String nameSpace_;

	// Format used to parse date criteria
	private SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$

	// Hashtable of advanced find criteria.
	// Key is one of the CRITERION_ constants.
	// Value is a String, Boolean, Integer or Date, or for types and source rids
	// an ArrayList of String.
	private Hashtable criteria_ = new Hashtable();

	// Constants for designating criterion
	public static final String CRITERION_ANDDESCRIPTION = "and_description"; //$NON-NLS-1$ // all or part of description
	public static final String CRITERION_CASESENSITIVE = "case_sensitive"; //$NON-NLS-1$ // is case sensitive search
	public static final String CRITERION_CREATEDAFTER = "created_after"; //$NON-NLS-1$ // created after
	public static final String CRITERION_CREATEDBEFORE = "created_before"; //$NON-NLS-1$ // created before
	public static final String CRITERION_CREATEDBY = "created_by"; //$NON-NLS-1$ // created by
	public static final String CRITERION_FOLDER = "folder"; //$NON-NLS-1$ // folder
	public static final String CRITERION_LASTMODIFIEDAFTER = "last_modified_after"; //$NON-NLS-1$ // last modified after
	public static final String CRITERION_LASTMODIFIEDBEFORE = "last_modified_before"; //$NON-NLS-1$ // last modified before
	public static final String CRITERION_LASTMODIFIEDBY = "last_modified_by"; //$NON-NLS-1$ // last modified by
	public static final String CRITERION_NAME = "name"; //$NON-NLS-1$ // name
	public static final String CRITERION_ORDESCRIPTION = "or_description"; //$NON-NLS-1$ // part of description
	public static final String CRITERION_SOURCERIDS = "source_rids"; //$NON-NLS-1$ // add other rids to restrict on
	public static final String CRITERION_TYPES = "types"; //$NON-NLS-1$ // type
	public static final String CRITERION_INCLUDESUBFOLDERS = "include_subfolders"; //$NON-NLS-1$ // whether to recursively traverse folders below starting point
	public static final String CRITERION_READONLYFILTERING = "readonly_filtering"; //$NON-NLS-1$ // read only filtering: any, yes, no
	public static final String CRITERION_SHAREDTABLEDEFNRID = "shared_tabledefs"; //$NON-NLS-1$ // shared table defn rid
	public static final String CRITERION_INCLUDEALIASES = "include_aliases"; //$NON-NLS-1$ // whether we include aliases

	/**
	 * The getter returns 0 when this criterion is unset, so no read-only filtering is the default.
	 */
	public static final int CRITERION_READONLYFILTERING_ALL = 0;
	public static final int CRITERION_READONLYFILTERING_READONLY = 1;
	public static final int CRITERION_READONLYFILTERING_NONREADONLY = 2;

	// Criteria delimiters used when extracting criteria from a string.
	public static final String CRITERION_LINE_SEPARATOR = String.valueOf('\n');
	public static final String CRITERION_NAMEVALUE_SEPARATOR = "="; //$NON-NLS-1$
	/**
	 * Source rid and type delimiters are the regex metacharacter '|', so every split on them
	 * prefixes a backslash to match it literally.
	 */
	public static final String SOURCERID_DELIMITER = "|"; //$NON-NLS-1$
	public static final String SUBTYPE_DELIMITER = ","; //$NON-NLS-1$
	public static final String TYPE_DELIMITER = "|"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public AdvancedFindOptions() {

	}

	/**
	 * Verify the parameters to the find
	 */
	public void assertOptionsValid() throws AdvancedFindException {

		// We need to have some criteria defined in order to restrict the find on.
		if (criteria_.isEmpty()) {
			// An options object with no criteria at all is rejected before the more specific
			// checks run.
			throw new AdvancedFindException(Messages.getString("AdvancedFind_FindCriteriaEmpty")); //$NON-NLS-1$
		}

		// Check we have a name
		if (getCriterionValue_Name() == null) {
			throw new AdvancedFindException(Messages.getString("AdvancedFind_NeedName")); //$NON-NLS-1$
		}

		// Can't have both description fields
		if ((getCriterionValue_AndDescription() != null) && (getCriterionValue_OrDescription() != null)) {
			throw new AdvancedFindException(Messages.getString("AdvancedFind_NoAndOrDesc")); //$NON-NLS-1$
		}

		// If have include subfolders then need the folder criterion
		if (criteria_.containsKey(CRITERION_INCLUDESUBFOLDERS) && (getCriterionValue_Folder() == null)) {
			// Any stored include-subfolders value, even false, needs a folder, because this tests
			// the key rather than its value.
			throw new AdvancedFindException(Messages.getString("AdvancedFindOptions_CRITERION_ONLY_USED_IN_CONJUNTION")); //$NON-NLS-1$
		}
	}

	/**
	 * Return a hashtable of all criteria.
	 * This is actually a Map<String(constant), Object(value)>
	 * 
	 * @return Hashtable
	 */
	public Hashtable getAllCriteria() {
		// Hashtable.clone is shallow, so the returned table shares its ArrayList and Date values
		// with this object.
		return (Hashtable) criteria_.clone();
	}

	/**
	 * Return a criterion.
	 * 
	 * @return String
	 */
	public String getCriterionValue_AndDescription() {
		return (String) criteria_.get(CRITERION_ANDDESCRIPTION);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return boolean
	 */
	public boolean getCriterionValue_CaseSensitive() {
		Boolean b = (Boolean) criteria_.get(CRITERION_CASESENSITIVE);
		// Searches are case sensitive unless this criterion has been set to false.
		return (b == null ? true : b.booleanValue());
	}

	/**
	 * Return a criterion.
	 * 
	 * @return Date
	 */
	public Date getCriterionValue_CreatedAfter() {
		return (Date) criteria_.get(CRITERION_CREATEDAFTER);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return Date
	 */
	public Date getCriterionValue_CreatedBefore() {
		return (Date) criteria_.get(CRITERION_CREATEDBEFORE);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return String
	 */
	public String getCriterionValue_CreatedBy() {
		return (String) criteria_.get(CRITERION_CREATEDBY);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return String
	 */
	public String getCriterionValue_Folder() {
		return (String) criteria_.get(CRITERION_FOLDER);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return boolean
	 */
	public boolean getCriterionValue_IncludeSubFolders() {
		Boolean b = (Boolean) criteria_.get(CRITERION_INCLUDESUBFOLDERS);
		// Subfolders are included by default when the criterion is unset.
		return (b == null ? true : b.booleanValue());
	}

	/**
	 * Return a criterion.
	 * 
	 * @return boolean
	 */
	public boolean getCriterionValue_IncludeAliases() {
		Boolean b = (Boolean) criteria_.get(CRITERION_INCLUDEALIASES);
		// Aliases are excluded by default when the criterion is unset.
		return (b == null ? false : b.booleanValue());
	}

	/**
	 * Return a criterion.
	 * 
	 * @return Date
	 */
	public Date getCriterionValue_LastModifiedAfter() {
		return (Date) criteria_.get(CRITERION_LASTMODIFIEDAFTER);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return Date
	 */
	public Date getCriterionValue_LastModifiedBefore() {
		return (Date) criteria_.get(CRITERION_LASTMODIFIEDBEFORE);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return String
	 */
	public String getCriterionValue_LastModifiedBy() {
		return (String) criteria_.get(CRITERION_LASTMODIFIEDBY);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return String
	 */
	public String getCriterionValue_Name() {
		return (String) criteria_.get(CRITERION_NAME);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return String
	 */
	public String getCriterionValue_OrDescription() {
		return (String) criteria_.get(CRITERION_ORDESCRIPTION);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return int
	 */
	public int getCriterionValue_ReadOnlyFiltering() {
		Integer i = (Integer) criteria_.get(CRITERION_READONLYFILTERING);
		return (i == null ? CRITERION_READONLYFILTERING_ALL : i.intValue());
	}

	/**
	 * Return a criterion.
	 * 
	 * @return String
	 */
	public String getCriterionValue_SharedTableDefinitionRid() {
		return (String) criteria_.get(CRITERION_SHAREDTABLEDEFNRID);
	}

	/**
	 * Return a criterion.
	 * 
	 * @return List: List-of-String
	 */
	public ArrayList getCriterionValue_SourceRids() {
		// Returns the stored list itself, or null when unset; changes to it change the criterion.
		return (ArrayList) criteria_.get(CRITERION_SOURCERIDS);
	}

	/**
	 * Return a criterion.
	 * Each item in the array is a ClassName, optionally followed by comma separated subtypes.
	 * 
	 * @return List: List-of-String
	 */
	public ArrayList getCriterionValue_Types() {
		return (ArrayList) criteria_.get(CRITERION_TYPES);
	}

	/**
	 * Return a list of the classes in the metadata model that can be found by advanced find.
	 * 
	 * @return List: List-of-String
	 */
	private ArrayList getEditServFindClasses() {
		// Class names that map to null or an empty EditServ name are dropped; the output column
		// class is always appended.
		ArrayList findEditServClassNames = new ArrayList();
		ClassNameMapper classNameMapper = new ClassNameMapper();

		// Convert the list of DataStageX class names to EditServ class names
		ArrayList dataStageXClassNames = AdvancedFindQueryBuilder.buildDataStageXFindClasses();
		Iterator it = dataStageXClassNames.iterator();
		while (it.hasNext()) {

			// Get the corresponding EditServ class name
			String editServClassName = classNameMapper.toTransient((String) it.next());

			// Add the name to the List if valid
			if ((editServClassName != null) && (editServClassName.length() > 0)) {
				findEditServClassNames.add(editServClassName);
			}
		}

		// Output columns are also valid find classes
		findEditServClassNames.add(EditServPackage.eINSTANCE.getOutputColumn().getName());

		return findEditServClassNames;
	}

	/**
	 * Get file namespace
	 * 
	 * @return String
	 */
	public String getNameSpace() {
		return nameSpace_;
	}

	/**
	 * Parse a date that is in "yyyy-MM-dd HH:mm:ss" format.
	 * If the time is missing then assume: inclusive: 00:00:01 am otherwise: 11:59:59 pm
	 * 
	 * @param dateString
	 *            String
	 * @param inclusiveIfDateOnly
	 *            boolean
	 * @return Date
	 */
	private Date parseDate(String dateString, boolean inclusiveIfDateOnly) throws AdvancedFindException {

		// If date is missing hours, mins, secs then set to 11:59:59pm, or 00:00:01am if inclusive
		if (dateString.indexOf(" ") == -1) { //$NON-NLS-1$
			// A value with no space counts as date-only. Callers pass false for "after" bounds and
			// true for "before" bounds, so a bare date becomes the end of that day or its start.
			if (inclusiveIfDateOnly == false) {
				dateString += " 23:59:59"; //$NON-NLS-1$
			} else {
				dateString += " 00:00:01"; //$NON-NLS-1$
			}
		}

		try {
			return dateFormat_.parse(dateString);
		} catch (ParseException e) {
			// The message shows the string as parsed, including any appended time.
			throw new AdvancedFindException(
					MessageFormat.format(Messages.getString("AdvancedFindOptions_UNABLE_PARSE_DATE_TIME"), //$NON-NLS-1$
							new Object[] { dateString }));
		}

	}

	/**
	 * Set a criterion.
	 * 
	 * @param criterionName
	 *            String criterion key name
	 * @param value
	 *            Object
	 */
	private void setCriterionValue(String criterionName, Object value) {

		// Delete if value is null
		if (value == null) {
			// Passing null removes the key, so criteria_ never holds a null value; toString relies
			// on that.
			criteria_.remove(criterionName);
			return;
		}

		criteria_.put(criterionName, value);
	}

	/**
	 * Set a criterion.
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_AndDescription(String value) {
		setCriterionValue(CRITERION_ANDDESCRIPTION, value);
	}

	/**
	 * Set a criterion.
	 * 
	 * @param value
	 *            boolean
	 */
	public void setCriterionValue_CaseSensitive(boolean value) {
		setCriterionValue(CRITERION_CASESENSITIVE, new Boolean(value));
	}

	/**
	 * Set a criterion
	 * 
	 * @param value
	 *            Date
	 */
	public void setCriterionValue_CreatedAfter(Date value) {
		setCriterionValue(CRITERION_CREATEDAFTER, value);
	}

	/**
	 * Set a criterion
	 * 
	 * @param value
	 *            Date
	 */
	public void setCriterionValue_CreatedBefore(Date value) {
		setCriterionValue(CRITERION_CREATEDBEFORE, value);
	}

	/**
	 * Set a criterion
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_CreatedBy(String value) {
		setCriterionValue(CRITERION_CREATEDBY, value);
	}

	/**
	 * Set a criterion
	 * Function will add a leading backslash if missing and remove a trailing backslash.
	 * Length of the string will be at least one (the root folder).
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_Folder(String value) throws AdvancedFindException {

		// Empty values and double backslashes are not allowed
		if (value.length() == 0 || value.indexOf("\\\\") != -1) { //$NON-NLS-1$
			throw new AdvancedFindException(MessageFormat.format(
					Messages.getString("AdvancedFindOptions_CRITERION_FOLDER_INVALID"), //$NON-NLS-1$
					new Object[] { value }));
		}
		// The value must be non-null. A leading backslash is added, so "Jobs" becomes "\Jobs".
		if (value.charAt(0) != '\\') {
			value = "\\" + value; //$NON-NLS-1$
		}

		// If more than root folder then remove a trailing backward slash
		if (value.length() > 1) {
			// Only one trailing backslash is removed, which is enough because doubled backslashes
			// were rejected above. "Jobs\" becomes "\Jobs", while "\" stays as the root.
			if (value.charAt(value.length() - 1) == '\\') {
				value = value.substring(0, value.length() - 1);
			}
		}

		setCriterionValue(CRITERION_FOLDER, value);
	}

	/**
	 * Set a criterion.
	 * 
	 * @param value
	 *            boolean
	 */
	public void setCriterionValue_IncludeSubFolders(boolean value) {
		setCriterionValue(CRITERION_INCLUDESUBFOLDERS, new Boolean(value));
	}

	/**
	 * Set a criterion.
	 * 
	 * @param value
	 *            boolean
	 */
	public void setCriterionValue_IncludeAliases(boolean value) {
		setCriterionValue(CRITERION_INCLUDEALIASES, new Boolean(value));
	}

	/**
	 * Set a criterion
	 * 
	 * @param value
	 *            Date
	 */
	public void setCriterionValue_LastModifiedAfter(Date value) {
		setCriterionValue(CRITERION_LASTMODIFIEDAFTER, value);
	}

	/**
	 * Set a criterion
	 * 
	 * @param value
	 *            Date
	 */
	public void setCriterionValue_LastModifiedBefore(Date value) {
		setCriterionValue(CRITERION_LASTMODIFIEDBEFORE, value);
	}

	/**
	 * Set a criterion
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_LastModifiedBy(String value) {
		setCriterionValue(CRITERION_LASTMODIFIEDBY, value);
	}

	/**
	 * Set a criterion.
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_Name(String value) {
		setCriterionValue(CRITERION_NAME, value);
	}

	/**
	 * Set a criterion.
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_OrDescription(String value) {
		setCriterionValue(CRITERION_ORDESCRIPTION, value);
	}

	/**
	 * Set a criterion.
	 * 
	 * @param value
	 *            int
	 */
	public void setCriterionValue_ReadOnlyFiltering(int value) {
		setCriterionValue(CRITERION_READONLYFILTERING, new Integer(value));
	}

	/**
	 * Set a criterion.
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_SharedTableDefinitionRid(String value) {
		setCriterionValue(CRITERION_SHAREDTABLEDEFNRID, value);
	}

	/**
	 * Set a criterion
	 * 
	 * @param value
	 *            List: List-of-String
	 */
	public void setCriterionValue_SourceRids(ArrayList value) {
		setCriterionValue(CRITERION_SOURCERIDS, value);
	}

	/**
	 * Set a criterion
	 * Format is list of rids delimited by the '|' character
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_SourceRidsAsString(String value) {

		// Create a list of source rids
		ArrayList sourceRidsList = null;
		// A null value removes the criterion instead of storing an empty list.
		if (value != null) {
			sourceRidsList = new ArrayList();
			// split drops trailing empty strings but keeps inner ones, so "a||b" gives [a, "", b]
			// and "a|b|" gives [a, b].
			String[] sourceRids = value.split("\\" + SOURCERID_DELIMITER); //$NON-NLS-1$
			for (int m = 0; m < sourceRids.length; m++) {

				// Add to ArrayList
				sourceRidsList.add(sourceRids[m]);
			}
		}

		// Remember it
		setCriterionValue_SourceRids(sourceRidsList);
	}

	/**
	 * Set a criterion
	 * 
	 * @param value
	 *            List: List-of-String
	 */
	public void setCriterionValue_Types(ArrayList value) {
		setCriterionValue(CRITERION_TYPES, value);
	}

	/**
	 * Set a criterion.
	 * Checks that the class name of each type is a known find class and stores the types.
	 * 
	 * @param value
	 *            String
	 */
	public void setCriterionValue_TypesAsString(String value) throws AdvancedFindException {

		// Create a list of type names
		// There are two possibilities:
		// EntityClass1|EntityClass2|...
		// EntityClass1,SubTypes|EntityClass2,SubTypes|...
		ArrayList typesList = null;
		// typesList is stored only after every entry passes, so an unknown class leaves the
		// previous types criterion unchanged.
		if (value != null) {

			// Get the list of all valid classes
			ArrayList allClasses = getEditServFindClasses();

			// Check each type is valid and construct the typesList to save. There can be some subtypes.
			typesList = new ArrayList();
			String[] types = value.split("\\" + TYPE_DELIMITER); //$NON-NLS-1$
			for (int m = 0; m < types.length; m++) {
				// Only the class name before the first comma is checked; the stored entry keeps
				// its subtypes. "A,x,y|B" stores "A,x,y" and "B".
				String[] subTypes = types[m].split(SUBTYPE_DELIMITER);
				if (!(allClasses.contains(subTypes[0]))) {
					throw new AdvancedFindException(
							MessageFormat.format(Messages.getString("AdvancedFind_UnknownClass"), //$NON-NLS-1$
									new Object[] { subTypes[0] }));
				}

				// Add to ArrayList
				typesList.add(types[m]);
			}
		}

		// Remember it
		setCriterionValue_Types(typesList);
	}

	/**
	 * Set the namespace.
	 * 
	 * @param namespace
	 *            String
	 */
	public void setNameSpace(String namespace) {
		nameSpace_ = namespace;
	}

	/**
	 * Replace all criteria with those given as newline separated name=value pairs.
	 * 
	 * @param findCriteria
	 *            String
	 */
	public void setCriteriaAsString(String findCriteria) throws AdvancedFindException {

		// Initialise
		criteria_ = new Hashtable();

		// Valid criteria names to import
		ArrayList criteriaNames = new ArrayList(Arrays.asList(new String[] {
				CRITERION_NAME,
				CRITERION_ORDESCRIPTION,
				CRITERION_ANDDESCRIPTION,
				CRITERION_FOLDER,
				CRITERION_TYPES,
				CRITERION_LASTMODIFIEDAFTER,
				CRITERION_LASTMODIFIEDBEFORE,
				CRITERION_LASTMODIFIEDBY,
				CRITERION_CREATEDAFTER,
				CRITERION_CREATEDBEFORE,
				CRITERION_CREATEDBY,
				CRITERION_CASESENSITIVE,
				CRITERION_SOURCERIDS,
				CRITERION_INCLUDESUBFOLDERS,
				CRITERION_READONLYFILTERING,
				CRITERION_SHAREDTABLEDEFNRID,
				CRITERION_INCLUDEALIASES
		}));

		// Extract each name/value pair
		String[] criteriaLines = findCriteria.split(CRITERION_LINE_SEPARATOR);
		// criteria_ was replaced before parsing, so if a line fails, the earlier criteria are gone
		// and only the pairs read so far remain. Blank lines are skipped.
		for (int n = 0; n < criteriaLines.length; n++) {
			if (criteriaLines[n].trim().length() > 0) {

				// We have a name value pair so split on the equal sign
				String[] criteriaLine = criteriaLines[n].split(CRITERION_NAMEVALUE_SEPARATOR, 2);
				// The split is on the first '=' only, so a value may itself contain '='. A line
				// with no '=' is rejected.
				if ((criteriaLine == null) || (criteriaLine.length != 2)) {
					throw new AdvancedFindException(MessageFormat.format(
							Messages.getString("AdvancedFind_ErrorParsingCriteria"), new Object[] { criteriaLines[n] })); //$NON-NLS-1$
				}

				// Check criterion is valid
				String criterionName = criteriaLine[0].toLowerCase();
				// Names are lowercased but not trimmed, so "NAME=x" is accepted and " name=x" is
				// not. Lines are split on '\n' only, so a preceding '\r' stays in the value.
				if (!(criteriaNames.contains(criterionName))) {
					throw new AdvancedFindException(MessageFormat.format(
							Messages.getString("AdvancedFind_UnknownCriterion"), new Object[] { criteriaLines[n] })); //$NON-NLS-1$
				}

				// Check the criterion is not defined twice
				if (criteria_.containsKey(criterionName)) {
					throw new AdvancedFindException(MessageFormat.format(
							Messages.getString("AdvancedFind_DuplicateCriterion"), new Object[] { criteriaLines[n] })); //$NON-NLS-1$
				}
				String criterionValue = criteriaLine[1];

				if (criterionName.compareTo(CRITERION_TYPES) == 0) {
					setCriterionValue_TypesAsString(criterionValue);
				} else if (criterionName.compareTo(CRITERION_FOLDER) == 0) {
					setCriterionValue_Folder(criterionValue);
				} else if (criterionName.compareTo(CRITERION_SOURCERIDS) == 0) {
					setCriterionValue_SourceRidsAsString(criterionValue);
				} else if (criterionName.compareTo(CRITERION_CREATEDAFTER) == 0) {
					setCriterionValue_CreatedAfter(parseDate(criterionValue, false));
				} else if (criterionName.compareTo(CRITERION_CREATEDBEFORE) == 0) {
					setCriterionValue_CreatedBefore(parseDate(criterionValue, true));
				} else if (criterionName.compareTo(CRITERION_LASTMODIFIEDAFTER) == 0) {
					setCriterionValue_LastModifiedAfter(parseDate(criterionValue, false));
				} else if (criterionName.compareTo(CRITERION_LASTMODIFIEDBEFORE) == 0) {
					setCriterionValue_LastModifiedBefore(parseDate(criterionValue, true));
				} else if (criterionName.equals(CRITERION_INCLUDESUBFOLDERS)) {
					// Only the exact string "1" means true; any other value, including "true",
					// stores false.
					setCriterionValue_IncludeSubFolders(criterionValue.equals("1") ? true : false); //$NON-NLS-1$
				} else if (criterionName.equals(CRITERION_INCLUDEALIASES)) {
					setCriterionValue_IncludeAliases(criterionValue.equals("1") ? true : false); //$NON-NLS-1$
				} else if (criterionName.equals(CRITERION_CASESENSITIVE)) {
					setCriterionValue_CaseSensitive(criterionValue.equals("1") ? true : false); //$NON-NLS-1$
				} else if (criterionName.equals(CRITERION_READONLYFILTERING)) {
					// A non-numeric value throws NumberFormatException, not AdvancedFindException.
					// Any int is stored as given.
					setCriterionValue_ReadOnlyFiltering(Integer.parseInt(criterionValue));
				} else {
					// The remaining names are stored as raw strings, bypassing setCriterionValue,
					// so an empty value is kept as "" instead of being removed.
					criteria_.put(criterionName, criterionValue);
				}
			}
		}
	}

	@Override
	public String toString() {

		// Output the hash table
		String info = ""; //$NON-NLS-1$
		// Key order follows Hashtable enumeration. Pairs use " = " and "\r\n", with Dates and
		// lists in their toString form, so this output is not in the format setCriteriaAsString
		// reads.
		Enumeration keys = criteria_.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = criteria_.get(key).toString();
			info += key + " = " + value + "\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return info;
	}

}
