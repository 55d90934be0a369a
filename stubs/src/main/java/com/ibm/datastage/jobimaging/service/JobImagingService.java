/*
 * Stand-in for the services tier's job imaging service: the PNG image of a stored job.
 */
package com.ibm.datastage.jobimaging.service;

public interface JobImagingService
{
    /** The PNG bytes of the stored object of that DataStageX class, Name and DSNameSpace. */
    byte[] generateImage(String className, String name, String namespace) throws Exception;
}
