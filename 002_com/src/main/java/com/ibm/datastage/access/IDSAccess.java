package com.ibm.datastage.access;

import com.ibm.datastage.mapping.IMapper;
import com.ibm.datastage.repository.IDSRepository;

/**
 * The server-side view of a NewRepos session: its repository and its mapper.
 */
public interface IDSAccess
{
	public IDSRepository getRepository();

	public IMapper getMapper() throws Exception;
}
