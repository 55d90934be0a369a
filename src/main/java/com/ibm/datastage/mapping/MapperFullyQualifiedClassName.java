package com.ibm.datastage.mapping;

/**
 * Class names of the mapping helpers that NewRepos asks its singleton factory for.
 */
public class MapperFullyQualifiedClassName
{
	public static final String ClassNameMapperPath = "com.ibm.datastage.mapping.util.ClassNameMapper"; //$NON-NLS-1$

	public static final String CharacterMapperFactoryPath = "com.ibm.datastage.mapping.character.CharacterMapperFactory"; //$NON-NLS-1$
}
