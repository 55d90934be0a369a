/*
 * Stand-in for the services tier's job imaging service factory. Its implementation has the canvas
 * renderer stand-in (ImageGenerator) write the image to a temporary file and returns its bytes.
 */
package com.ibm.datastage.jobimaging.service;

import java.io.File;
import java.nio.file.Files;

import com.ibm.datastage.ui.canvas.ImageGenerator;

public class JobImagingServiceFactory
{
    public JobImagingServiceFactory()
    {
    }

    public JobImagingService getImplementation() throws Exception
    {
        return new RendererJobImagingService();
    }

    private static class RendererJobImagingService implements JobImagingService
    {
        public byte[] generateImage(String className, String name, String namespace) throws Exception
        {
            File file = File.createTempFile("job", ".png");
            try
            {
                new ImageGenerator().generateImageToFile(className, name, namespace, file.getPath());
                return Files.readAllBytes(file.toPath());
            }
            finally
            {
                file.delete();
            }
        }
    }
}
