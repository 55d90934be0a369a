/*
 * Stand-in for the services tier's analysis summary client factory: null unless the setting
 * analysisSummary.installed is true. Its implementation computes the summary from the repository
 * store. The metadata texts are the item names, comma-separated: "Name,FieldCount,FieldNames"
 * for a DataCollection, "Name,TypeCode,MinimumLength,MaximumLength" for a DataField. The data
 * text has one "<item>=<value>" line for each item asked for in infoToReturn (a comma-separated
 * list of item names, "" for all; other names are skipped): FieldNames is the comma-separated
 * field names in order, TypeCode the type code's literal. A rid that names no stored object of the
 * class throws.
 */
package com.melreza.investigate.as;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import ASCLModel.DataCollection;
import ASCLModel.DataField;

import com.melreza.stubs.StoredObjects;
import com.melreza.stubs.StubSettings;

public class AnalysisSummaryClientFactory
{
    public static AnalysisSummaryBusiness getAnalysisSummaryBusiness() throws Exception
    {
        if (!"true".equals(StubSettings.get("analysisSummary.installed")))
        {
            return null;
        }
        return new StoreAnalysisSummary();
    }

    private static class StoreAnalysisSummary implements AnalysisSummaryBusiness
    {
        private static final String FIELD_ITEMS = "Name,TypeCode,MinimumLength,MaximumLength";
        private static final String COLLECTION_ITEMS = "Name,FieldCount,FieldNames";

        public String getDataFieldAnalysisMetaData() throws Exception
        {
            return FIELD_ITEMS;
        }

        public String getDataCollectionAnalysisMetaData() throws Exception
        {
            return COLLECTION_ITEMS;
        }

        public String getDataFieldAnalysisData(String dataFieldRid, String infoToReturn) throws Exception
        {
            DataField field = (DataField) load(dataFieldRid, DataField.class);
            Object[] values = {field.getName(), field.getTypeCode() == null ? null : field.getTypeCode().getLiteral(),
                field.getMinimumLength(), field.getMaximumLength()};
            return summary(FIELD_ITEMS, values, infoToReturn);
        }

        public String getDataCollectionAnalysisData(String dataCollectionRid, String infoToReturn) throws Exception
        {
            DataCollection collection = (DataCollection) load(dataCollectionRid, DataCollection.class);
            StringBuffer names = new StringBuffer();
            for (Iterator it = collection.getContains_DataField().iterator(); it.hasNext();)
            {
                names.append(names.length() == 0 ? "" : ",").append(((DataField) it.next()).getName());
            }
            Object[] values = {collection.getName(), Integer.valueOf(collection.getContains_DataField().size()), names};
            return summary(COLLECTION_ITEMS, values, infoToReturn);
        }

        private EObject load(String rid, Class type) throws Exception
        {
            EObject eObject = StoredObjects.find(StoredObjects.client(), rid);
            if (!type.isInstance(eObject))
            {
                throw new Exception("No stored " + type.getSimpleName() + " has the rid " + rid);
            }
            return eObject;
        }

        private String summary(String items, Object[] values, String infoToReturn)
        {
            String[] names = items.split(",");
            List wanted = Arrays.asList(StubSettings.split(infoToReturn));
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < names.length; i++)
            {
                if (wanted.isEmpty() || wanted.contains(names[i]))
                {
                    text.append(text.length() == 0 ? "" : "\n").append(names[i]).append('=').append(values[i]);
                }
            }
            return text.toString();
        }
    }
}
