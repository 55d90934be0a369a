/*
 * Contract for delimited property-value strings of an object and its collections.
 */
package com.melreza.dstage.proxies;

public interface PropTableInt {
	public abstract String getPropValues();
	public abstract void setPropDefStringForCollection(String propName, String propDefString);
	public abstract String getPropValuesForCollection(String propName);
}
