package com.ibm.datastage.mapping.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

import ASCLModel.ASCLModelPackage;
import ASCLModel.DataCollection;
import ASCLModel.DataConnection;
import DataStageX.DSTableDefinition;
import DataStageX.DataStageXPackage;

import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;

/**
 * Converts between a table definition (DSTableDefinition with DSColumnDefinitions) and a data
 * collection (ASCLModel DataCollection with DataFields), and keeps the relationship between
 * them: the table definition's CreatedFrom_DataCollection, and for a data connection its
 * Imports_DataGroup. Columns and fields correspond by name. Nothing is saved here; the callers
 * save. Every failure is a DSException.
 */
public class DataCollectionHandler
{
	private static final Logger logger_ = Logger.getLogger(DataCollectionHandler.class);

	/** {ODBC type, type code}: a column's ODBC type gives the first type code paired with it. */
	private static final String[][] TYPES = {
		{"VARCHAR", "STRING"}, {"CHAR", "STRING"}, {"WCHAR", "STRING"}, {"LONGVARCHAR", "STRING"},
		{"WVARCHAR", "STRING"}, {"WLONGVARCHAR", "STRING"}, {"DECIMAL", "DECIMAL"}, {"NUMERIC", "DECIMAL"},
		{"REAL", "SFLOAT"}, {"DOUBLE", "DFLOAT"}, {"FLOAT", "DFLOAT"}, {"TINYINT", "INT8"},
		{"SMALLINT", "INT16"}, {"INTEGER", "INT32"}, {"BIGINT", "INT64"}, {"BIT", "BOOLEAN"},
		{"VARBINARY", "BINARY"}, {"BINARY", "BINARY"}, {"LONGVARBINARY", "BINARY"},
		{"DATE", "DATE"}, {"TIME", "TIME"}, {"TIMESTAMP", "DATETIME"}, {"UNKNOWN", "UNKNOWN"}
	};

	/** The column attributes a data field takes over under the same name. */
	private static final String[] COLUMN_ATTRIBUTES = {"Name", "MinimumLength", "MaximumLength", "IsKey", "ODBCType"};

	public DataCollectionHandler()
	{
	}

	/**
	 * A new, unsaved DataCollection named tableName with one DataField per column of the table
	 * definition: the column's name, lengths, key flag and ODBC type, the type code that ODBC
	 * type gives, and the column's position (from 1) as Sequence.
	 */
	public DataCollection fromTableDef(DSTableDefinition td, String tableName) throws DSException
	{
		try
		{
			ASCLModelPackage asPackage = ASCLModelPackage.eINSTANCE;
			DataCollection dc = (DataCollection) create(asPackage, "DataCollection");
			set(dc, "Name", tableName);
			List columns = td.getContains_DataField();
			for (int i = 0; i < columns.size(); i++)
			{
				EObject column = (EObject) columns.get(i);
				EObject field = create(asPackage, "DataField");
				for (int j = 0; j < COLUMN_ATTRIBUTES.length; j++)
				{
					copy(column, field, COLUMN_ATTRIBUTES[j]);
				}
				set(field, "TypeCode", literal(asPackage, "TypeCodeEnum", convertType(get(column, "ODBCType"), 0)));
				set(field, "Sequence", Integer.valueOf(i + 1));
				dc.getContains_DataField().add(field);
			}
			return dc;
		}
		catch (RuntimeException e)
		{
			throw failure("DataCollectionHandler_UNABLE_CONVERT_TABLE_DEFINITION", td, e); //$NON-NLS-1$
		}
	}

	/**
	 * A new, unsaved DSTableDefinition named like the collection, with one DSColumnDefinition per
	 * DataField in the collection's order: the field's name, lengths and key flag, and its ODBC
	 * type, or when that is unknown the first ODBC type its type code pairs with.
	 */
	public EObject toTableDef(DataCollection dc) throws DSException
	{
		try
		{
			DataStageXPackage dsPackage = DataStageXPackage.eINSTANCE;
			ASCLModelPackage asPackage = ASCLModelPackage.eINSTANCE;
			DSTableDefinition td = (DSTableDefinition) create(dsPackage, "DSTableDefinition");
			set(td, "Name", dc.getName());
			copy(dc, td, "ShortDescription");
			Iterator it = dc.getContains_DataField().iterator();
			while (it.hasNext())
			{
				EObject field = (EObject) it.next();
				EObject column = create(dsPackage, "DSColumnDefinition");
				for (int j = 0; j < COLUMN_ATTRIBUTES.length; j++)
				{
					copy(field, column, COLUMN_ATTRIBUTES[j]);
				}
				if (get(column, "ODBCType").toString().equals("UNKNOWN"))
				{
					set(column, "ODBCType", literal(asPackage, "ODBCTypeEnum", convertType(get(field, "TypeCode"), 1)));
				}
				td.getContains_DataField().add(column);
			}
			return td;
		}
		catch (RuntimeException e)
		{
			throw failure("DataCollectionHandler_UNABLE_CONVERT_DATA_COLLECTION", dc, e); //$NON-NLS-1$
		}
	}

	/**
	 * Relates the table definition to the collection, or with null breaks the relationship.
	 */
	public void setRelationships(DSTableDefinition td, DataCollection dc) throws DSException
	{
		try
		{
			EStructuralFeature createdFrom = ASCLModelPackage.eINSTANCE.getDataItemDef_CreatedFrom_DataCollection();
			if (dc == null)
			{
				td.eUnset(createdFrom);
			}
			else
			{
				td.eSet(createdFrom, dc);
			}
		}
		catch (RuntimeException e)
		{
			throw failure("DataCollectionHandler_UNABLE_SET_RELATIONSHIP", td, e); //$NON-NLS-1$
		}
	}

	/**
	 * As setRelationships, and when a data connection is given, records the collection among
	 * the data groups the connection imported.
	 */
	public void setRelationshipsIA(DSTableDefinition td, DataCollection dc, DataConnection connection) throws DSException
	{
		setRelationships(td, dc);
		if (connection != null && dc != null)
		{
			try
			{
				List imports = (List) connection.eGet(ASCLModelPackage.eINSTANCE.getDataConnection_Imports_DataGroup());
				if (!imports.contains(dc))
				{
					imports.add(dc);
				}
			}
			catch (RuntimeException e)
			{
				throw failure("DataCollectionHandler_UNABLE_SET_RELATIONSHIP", connection, e); //$NON-NLS-1$
			}
		}
	}

	public void setReverseRelationships(DataCollection dc, DSTableDefinition td) throws DSException
	{
		setReverseRelationships(dc, td, null);
	}

	/**
	 * Relates the collection to the table definition (the definition's CreatedFrom_DataCollection
	 * becomes the collection); the name pairs are not used.
	 */
	public void setReverseRelationships(DataCollection dc, DSTableDefinition td, Vector namePairs) throws DSException
	{
		setRelationships(td, dc);
	}

	/**
	 * Stamps the table definition's RegistrationDTM with the current time, yyyy-MM-dd HH:mm:ss.
	 */
	public void storeRegistrationDTM(DSTableDefinition td, DataCollection dc) throws DSException
	{
		try
		{
			set(td, "RegistrationDTM", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (RuntimeException e)
		{
			throw failure("DataCollectionHandler_UNABLE_STORE_REGISTRATION", td, e); //$NON-NLS-1$
		}
	}

	/**
	 * The literal name paired with the given enum value: from ODBC type (side 0) to type code,
	 * or from type code (side 1) to ODBC type; UNKNOWN when none is paired.
	 */
	private String convertType(Object value, int side)
	{
		for (int i = 0; i < TYPES.length; i++)
		{
			if (TYPES[i][side].equals(value.toString()))
			{
				return TYPES[i][1 - side];
			}
		}
		return "UNKNOWN"; //$NON-NLS-1$
	}

	private static EObject create(EPackage ePackage, String className)
	{
		return ePackage.getEFactoryInstance().create((EClass) ePackage.getEClassifier(className));
	}

	private static Object literal(EPackage ePackage, String enumName, String literalName)
	{
		return ((EEnum) ePackage.getEClassifier(enumName)).getEEnumLiteral(literalName).getInstance();
	}

	private static Object get(EObject eobj, String featureName)
	{
		return eobj.eGet(eobj.eClass().getEStructuralFeature(featureName));
	}

	private static void set(EObject eobj, String featureName, Object value)
	{
		eobj.eSet(eobj.eClass().getEStructuralFeature(featureName), value);
	}

	private static void copy(EObject from, EObject to, String featureName)
	{
		EStructuralFeature feature = from.eClass().getEStructuralFeature(featureName);
		if (from.eIsSet(feature))
		{
			set(to, featureName, from.eGet(feature));
		}
	}

	private static DSException failure(String key, EObject eobj, Exception cause)
	{
		String name = eobj == null ? null : (String) get(eobj, "Name"); //$NON-NLS-1$
		logger_.error(key + " (" + name + ")", cause); //$NON-NLS-1$ //$NON-NLS-2$
		return new DSException(Messages.getString(key) + ": " + name, cause); //$NON-NLS-1$
	}
}
