/*
 * Stand-in for the services tier's analysis exception for a source rid that names no stored
 * object.
 */
package com.ibm.datastage.analysis.service;

public class ObjectNotFoundException extends AnalysisException
{
    private String objectID_;

    public ObjectNotFoundException(String objectID)
    {
        super("No stored object has the rid " + objectID);
        objectID_ = objectID;
    }

    public String getObjectID()
    {
        return objectID_;
    }
}
