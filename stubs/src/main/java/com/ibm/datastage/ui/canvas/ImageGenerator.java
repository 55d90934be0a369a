/*
 * Stand-in for the job canvas renderer: writes a plain PNG of a stored job or container (found by
 * rid, or by DataStageX class, Name and DSNameSpace) that names it and lists its stages, the
 * JobComponent objects it holds through Contains_JobObject, one box each. Drawn headless with
 * java.awt; an unknown job throws.
 */
package com.ibm.datastage.ui.canvas;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

import ASCLModel.ASCLModelPackage;

import com.melreza.stubs.StoredObjects;
import com.melreza.xmeta.client.repository.core.ISandboxClient;

public class ImageGenerator
{
    private static Logger logger_ = Logger.getLogger(ImageGenerator.class);

    private ISandboxClient client_;

    public ImageGenerator()
    {
        this(null);
    }

    /** @param client the client to read the store with; null opens one on first use */
    public ImageGenerator(ISandboxClient client)
    {
        client_ = client;
    }

    public void generateImageToFile(String rid, String file) throws Exception
    {
        write(check(StoredObjects.find(client(), rid), "rid " + rid), file);
    }

    public void generateImageToFile(String persistentClass, String name, String namespace, String file) throws Exception
    {
        write(check(StoredObjects.find(client(), persistentClass, name, namespace),
            persistentClass + " " + name + " in " + namespace), file);
    }

    private ISandboxClient client() throws Exception
    {
        if (client_ == null)
        {
            client_ = StoredObjects.client();
        }
        return client_;
    }

    private EObject check(EObject job, String what) throws Exception
    {
        if (job == null || !StoredObjects.isA(job, "ContainerDef"))
        {
            throw new Exception("No stored job or container: " + what);
        }
        return job;
    }

    private void write(EObject job, String file) throws Exception
    {
        if (System.getProperty("java.awt.headless") == null)
        {
            System.setProperty("java.awt.headless", "true");
        }
        String title = job.eClass().getName() + " " + StoredObjects.name(job);
        List stages = new ArrayList();
        List jobObjects = (List) job.eGet(ASCLModelPackage.eINSTANCE.getContainerDef_Contains_JobObject());
        for (Iterator it = jobObjects.iterator(); it.hasNext();)
        {
            EObject jobObject = (EObject) it.next();
            if (StoredObjects.isA(jobObject, "JobComponent"))
            {
                stages.add(String.valueOf(StoredObjects.name(jobObject)));
            }
        }
        if (stages.isEmpty())
        {
            stages.add("(no stages)");
        }

        Font titleFont = new Font(Font.SANS_SERIF, Font.BOLD, 16);
        Font stageFont = new Font(Font.SANS_SERIF, Font.PLAIN, 13);
        Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        int width = measure.getFontMetrics(titleFont).stringWidth(title);
        for (Iterator it = stages.iterator(); it.hasNext();)
        {
            width = Math.max(width, measure.getFontMetrics(stageFont).stringWidth((String) it.next()) + 20);
        }
        measure.dispose();
        width = Math.max(width + 40, 300);

        BufferedImage image = new BufferedImage(width, 60 + stages.size() * 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(titleFont);
        g.drawString(title, 20, 30);
        g.setFont(stageFont);
        for (int i = 0; i < stages.size(); i++)
        {
            int y = 45 + i * 40;
            g.drawRect(20, y, width - 40, 30);
            g.drawString((String) stages.get(i), 30, y + 20);
        }
        g.dispose();
        ImageIO.write(image, "png", new File(file));
        logger_.debug("Wrote the image of " + title + " to " + file);
    }
}
