package com.ibm.datastage.repository;

import DataStageX.DSStageType;

import com.melreza.asb.util.security.Crypto;
import com.melreza.xmeta.client.repository.core.ISandboxClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

public class RepositoryImageManager
{
	private ISandboxClient sandboxClient_; 

	public RepositoryImageManager(ISandboxClient sandboxClient)
	{
		sandboxClient_ = sandboxClient;
	}
	
	/**
	 * Adds stage images (small and large) to a DSStageType
	 * @param stage the parent stageType
	 * @param small the path to the small stage image 
	 * @param large the path to the large stage image
	 * @throws IIOException 
	 * @throws IOException 
	 * @throws Exception 
	 */
	public void addStageImageToRepository(DSStageType stage, 
										  String small, 
										  String large) throws IIOException,IOException,Exception
	{
		// image data
		BufferedImage smallBufferedImage = null;
		BufferedImage largeBufferedImage = null;
	
		// load the image and bitmap data
		smallBufferedImage = ImageIO.read(new File(small));
		largeBufferedImage = ImageIO.read(new File(large));
		
		addStageImageToRepository(stage, smallBufferedImage, largeBufferedImage);
	}

	/**
	 * Adds stage images (small and large) to a DSStageType, stored as base64-encoded BMP data
	 * @param stage the parent stageType
	 * @param small the small stage image 
	 * @param large the large stage image
	 * @throws IOException 
	 * @throws Exception 
	 */
	public void addStageImageToRepository(DSStageType stage, 
										  BufferedImage small, 
									BufferedImage large) throws IOException,Exception
	{
		ByteArrayOutputStream smallOutputStream = new ByteArrayOutputStream();
		// BMP has no alpha channel: the writer refuses an image with one, so each image is
		// drawn onto an opaque one first
		BufferedImage smallRgb = new BufferedImage(small.getWidth(), small.getHeight(), BufferedImage.TYPE_INT_RGB);
		smallRgb.createGraphics().drawImage(small, 0, 0, null);
		ImageIO.write(smallRgb,"bmp", smallOutputStream);
		
		String smallEncodedData = Crypto.base64Encode(smallOutputStream.toByteArray());
		smallEncodedData = smallEncodedData.replace("\r", "");
		smallEncodedData = smallEncodedData.replace("\n", "");
		stage.setSmallBitmapData(smallEncodedData);
		
		ByteArrayOutputStream largeOutputStream = new ByteArrayOutputStream();
		BufferedImage largeRgb = new BufferedImage(large.getWidth(), large.getHeight(), BufferedImage.TYPE_INT_RGB);
		largeRgb.createGraphics().drawImage(large, 0, 0, null);
		ImageIO.write(largeRgb,"bmp", largeOutputStream);
		
		String largeEncodedData = Crypto.base64Encode(largeOutputStream.toByteArray());
		largeEncodedData = largeEncodedData.replace("\r", "");
		largeEncodedData = largeEncodedData.replace("\n", "");
		stage.setLargeBitmapData(largeEncodedData);
	
		// save the stage
		sandboxClient_.markForSave(stage);
		sandboxClient_.save();
	}
}
