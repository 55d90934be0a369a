/*
 * Serializes an EModel object's properties into one delimited string, writing only the values that
 * differ from the defaults in a definition string made of '|'-separated key, name, type and
 * default groups of four. The constructor serializes the top-level object and stores each
 * non-empty list-valued feature by name. getPropValuesForCollection later serializes each element
 * of a stored list. It needs a definition string registered for that name through
 * setPropDefStringForCollection beforehand, because a missing entry makes its toString call fail.
 */
package com.melreza.dstage.proxies;

import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class PropTable implements PropTableInt {
	private static char sep = 0x1E;
	private static char objSep = 0x1F;
	private static char nameSep = '|';
	private static Logger dsEventLogger
            = Logger.getLogger(PropTable.class.getName());
	
	/**
	 * mPropTable maps feature names to the non-empty lists found during serialization, and
	 * mPropDefTable maps the same names to element definition strings.
	 */
	private NewRepos mNewRepos;
	private Hashtable mPropTable = new Hashtable();
	private Hashtable mPropDefTable = new Hashtable();
	private String mActualValues;
	
	/**
	 * Constructor for PropTable.
	 */
	public PropTable(NewRepos nr, EObject eobj, String propDefString) {
		super();
		mNewRepos = nr;
		StringBuffer setValues = new StringBuffer(50);
		String actualValues = buildPropValues(propDefString,eobj,setValues);
		if (setValues.length()> 0) {
			// Result is the keys, then sep, then the values, each ending in sep; stays null when
			// nothing differs from a default.
			mActualValues = setValues.append(sep).append(actualValues).toString();
		}
	}

	/**
	 * @see com.melreza.dstage.proxies.PropTableInt#getPropValues()
	 */
	public String getPropValues() {
		return mActualValues;
	}

	public void setPropDefStringForCollection(String propName, String propDefString) {
		mPropDefTable.put(propName,propDefString);
	}
	
	public String getPropValuesForCollection(String propName) {
		String propDefString = mPropDefTable.get(propName).toString();
		EList eList = (EList)mPropTable.get(propName);
		StringBuffer retStr = new StringBuffer(500 * eList.size());
		StringBuffer setValues = new StringBuffer(50 * eList.size());
		StringBuffer objSetValues;
		Iterator i = eList.iterator();
		while (i.hasNext()) {
			EObject eObj = (EObject)i.next();
			objSetValues = new StringBuffer();
			// Each element's values end with objSep, while its '|'-joined keys are collected
			// separately and joined with sep.
			retStr.append(buildPropValues(propDefString,eObj,objSetValues)).append(objSep);
			setValues.append(objSetValues.toString()).append(sep);
		}
		// Drops the trailing sep; stored lists are non-empty, so at least one is present.
		setValues.deleteCharAt(setValues.length()-1);
		return setValues.append(objSep).append(retStr.toString()).toString();
	}
	
	private String buildPropValues(String propDefString, EObject eobj, StringBuffer setValues) {
		EClass eClass = eobj.eClass();
		StringBuffer actualValues = new StringBuffer(500);
		
		try {
			// The negative limit keeps trailing empty strings, so an empty final default still
			// completes its group of four.
			String[] allVals = propDefString.split("\\|",-2);
			int pos, len;
			len = allVals.length;
			// process each set of 4 parms
			String key;
			String name;
			String type;	
			String defVal;
			EStructuralFeature feat;
			// A trailing group shorter than four entries is ignored.
			for (pos = 0; (pos+3)<len; pos+=4) {
				
				key = allVals[pos];
				name = allVals[pos+1];
				type = allVals[pos+2];
				defVal = allVals[pos+3];
				
				// For example "a|Title|1|x" with Title "y" gives keys "a" and values "y" followed
				// by sep.
				feat = mNewRepos.getEStructuralFeature(eClass,name);
				if (feat == null)
					dsEventLogger.warn("Structural feature not found for " + eClass.getName() + "." + name 
							+ " (possible mismatch between EditServ VB & EditServ.mdx) - will use default value");
				if (type.equals("1")) { // String
					String s;
					s = ((feat == null) ? defVal : mNewRepos.eGetString(eobj,feat));
					if (s != null) {
						if (!s.equals(defVal)) {
							setValues.append(key).append(nameSep);
							actualValues.append(s).append(sep);
						}
					} 
					else {
						// A null value is written as an empty value only when the default is
						// non-empty.
						if (defVal.length() > 0) {
							setValues.append(key).append(nameSep);
							actualValues.append(sep);
						}
					}
				} 
				else if (type.equals("2")) { // Integer
					int defInt;
					try {
						defInt = Integer.parseInt(defVal);
					} 
					catch (NumberFormatException e) {
						// An unparsable default counts as 0.
						defInt = 0;
					}
					int l = ((feat == null) ? defInt : mNewRepos.eGetInt(eobj,feat));
					if (l != defInt) {
						Integer oI = new Integer(l);
						setValues.append(key).append(nameSep);
						actualValues.append(oI.toString()).append(sep);
					}
				} 
				else if (type.equals("3")) { // Boolean
					// Only "true" (any case) parses as true; differing values are written as "1"
					// or "0".
					boolean boolDef = Boolean.valueOf(defVal).booleanValue();
					boolean b = ((feat == null) ? boolDef : mNewRepos.eGetBoolean(eobj,feat));
					if (b != boolDef) {
						setValues.append(key).append(nameSep);
						if (b)
							actualValues.append("1").append(sep);
						else
							actualValues.append("0").append(sep);
					}
				} 
				else if (type.equals("5")) { // string (to be parsed)
					String s;
					s = ((feat == null) ? defVal : mNewRepos.eGetString(eobj,feat));
					if (s != null) {
						// Unlike type 1, any non-empty value is written, even one equal to the
						// default.
						if ((s.length() > 0) || !s.equals(defVal)) {
							setValues.append(key).append(nameSep);
							actualValues.append(s).append(sep);
						}
					} 
					else {
						if (defVal.length() > 0) {
							setValues.append(key).append(nameSep);
							actualValues.append(sep);
						}
					}
				} 
				else if (type.equals("6") || type.equals("8")) { // EList or recursive
					EList l = (feat == null) ? null : mNewRepos.eGetEList(eobj,feat);
					if ((l != null) && !l.isEmpty()) {
						// Lists contribute only their key here; stored under the feature name, not
						// the key.
						mPropTable.put(name, l);
						setValues.append(key).append(nameSep);
					}
				}	
			}
		} 
	 	catch (Exception e) {
			// Any failure is logged and the output built so far is kept.
			dsEventLogger.error(e.getMessage(),e);
		}
		
		// delete last separator from setValues
		if (setValues.length() > 0)
			setValues.deleteCharAt(setValues.length()-1);

		return actualValues.toString();
	}
	
}
