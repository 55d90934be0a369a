/*
 * Plain holder for the summary of one repository object. Callers fill and read the public fields
 * directly, with no checks. The class adds only a shallow Clone and a short toString.
 */
package com.ibm.datastage.repository;

/**
 * Summary of one repository object, as find results, reverse-registration candidates and
 * data-collection look-ups report it.
 */
public class ReposObjectDetails
{
	public String rid_;
	public String dataStageId_;
	public String className_;
	public String containingFolderPath_;
	public String shortDescription_;
	public String lastModifiedDateTime_;
	public String lastModifiedByUser_;
	public String createdDateTime_;
	public String createdByUser_;
	/**
	 * Booleans start false and ints start 0, like every field of a new instance. String and
	 * container fields start null.
	 */
	public boolean isReadOnly_;
	public String platformType_;
	public String extSubType_;
	public String stageOLEType_;
	public String superIconName_;
	public String superIconDefaultPriority_;
	public String dependentDLLs_;
	public String smallBitmap_;
	public String largeBitmap_;
	public String accessType_;
	public boolean isWebServiceEnabled_;
	public int active_;
	public String displayName_;
	public String stageInfo_;
	public int jobType_;
	/**
	 * These are further details objects, so a summary can point at the objects that hold it. Clone
	 * shares them rather than copying them.
	 */
	public ReposObjectDetails immediateContainer_;
	public ReposObjectDetails rootContainer_;

	public ReposObjectDetails()
	{
	}

	/**
	 * A copy of every field; the container details are shared, not copied.
	 */
	public ReposObjectDetails Clone()
	{
		// The copy gets every field by plain assignment. String fields end up referring to the
		// same immutable strings.
		ReposObjectDetails copy = new ReposObjectDetails();
		copy.rid_ = rid_;
		copy.dataStageId_ = dataStageId_;
		copy.className_ = className_;
		copy.containingFolderPath_ = containingFolderPath_;
		copy.shortDescription_ = shortDescription_;
		copy.lastModifiedDateTime_ = lastModifiedDateTime_;
		copy.lastModifiedByUser_ = lastModifiedByUser_;
		copy.createdDateTime_ = createdDateTime_;
		copy.createdByUser_ = createdByUser_;
		copy.isReadOnly_ = isReadOnly_;
		copy.platformType_ = platformType_;
		copy.extSubType_ = extSubType_;
		copy.stageOLEType_ = stageOLEType_;
		copy.superIconName_ = superIconName_;
		copy.superIconDefaultPriority_ = superIconDefaultPriority_;
		copy.dependentDLLs_ = dependentDLLs_;
		copy.smallBitmap_ = smallBitmap_;
		copy.largeBitmap_ = largeBitmap_;
		copy.accessType_ = accessType_;
		copy.isWebServiceEnabled_ = isWebServiceEnabled_;
		copy.active_ = active_;
		copy.displayName_ = displayName_;
		copy.stageInfo_ = stageInfo_;
		copy.jobType_ = jobType_;
		// Only the references are copied here. A change made to a container's fields through the
		// copy is seen through the original too.
		copy.immediateContainer_ = immediateContainer_;
		copy.rootContainer_ = rootContainer_;
		return copy;
	}

	public String toString()
	{
		// Only class name, id, rid and folder are printed, and a null field appears as "null".
		return className_ + " " + dataStageId_ + " rid=" + rid_ + " folder=" + containingFolderPath_; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
