/*
 * Copies a string property of one repository object to a local file, or loads a file back into
 * that property. Each method opens a sandbox client, runs a query for the object with the given
 * class and RID, and checks that the query matched exactly one object. Export then unescapes the
 * value, recreates the file and writes it as UTF-8. Import instead reads the file, decodes it from
 * UTF-8, escapes it, sets the property and saves. Failures are reported as negative return codes
 * rather than exceptions, and 0 means success.
 */
package com.melreza.dstage.utils;

import com.melreza.xmeta.client.repository.core.CoreRepositoryClientFactory;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.util.StringEscapeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class DSServerHelpers {
    
    /**
     * Export return codes; they share numbers with the import codes further down but not meanings,
     * e.g. -5 means too many attributes here and unexpected type for import.
     */
    private final int _ExportPropertyToFile_UnableToCreateRepositoryInterface = -1;
    private final int _ExportPropertyToFile_UnableToCreateQueryInterface = -2;
    private final int _ExportPropertyToFile_QueryFailed = -3;
    private final int _ExportPropertyToFile_QueryReturnedTooManyResults = -4;
    private final int _ExportPropertyToFile_QueryReturnedTooManyAttributes = -5;
    private final int _ExportPropertyToFile_QueryReturnedUnexpectedType = -6;
    private final int _ExportPropertyToFile_UnableToOpenFile = -7;
    private final int _ExportPropertyToFile_UnableToDeleteFile = -8;
    private final int _ExportPropertyToFile_UnableToCreateFile = -9;
    private final int _ExportPropertyToFile_UnableToEncodeData = -10;
    private final int _ExportPropertyToFile_UnableToWriteToFile = -11;
    
    /**
     * Class and Property are concatenated straight into the query text, so they must be valid
     * identifiers in the DataStageX query syntax.
     */
    public int ExportPropertyToFile( String Class, String RID, String Property, String File )
    {        
        // Setup Sandbox Inteface
        ISandboxClient SandboxClient = null;
        try
        {
            SandboxClient = CoreRepositoryClientFactory.createSandboxClient();
            if( null == SandboxClient )
            {
                // Failed to create repository interface object.
                return _ExportPropertyToFile_UnableToCreateRepositoryInterface;
            }
        }
        catch( Exception ise )
        {
            return _ExportPropertyToFile_UnableToCreateRepositoryInterface;
        }
        QueryHelper QueryInterface = new com.ibm.datastage.repository.QueryHelper( SandboxClient, new Properties() );
        if( null == QueryInterface )
        {
            return _ExportPropertyToFile_UnableToCreateQueryInterface;
        }

        // Load Property From Repository
        Iterator ResultSet = null;
        try
        {
            // Selects only the named attribute, so each row is an Object[] holding one value per
            // selected column.
            ResultSet = QueryInterface.doQuery( "select x." + Property + " from x in DataStageX::" + Class + " where rid(x) = '" + RID + "'" );
            if( null == ResultSet )
            {
                return _ExportPropertyToFile_QueryFailed;
            }
        }
        catch( Exception Query )
        {
            return _ExportPropertyToFile_QueryFailed;
        }
        
        // Check Query Results.
        int ResultCount = 0;
        Object[] Result = null;
        // Drains the whole iterator to count rows, keeping only the last row.
        while( ResultSet.hasNext() )
        {
            ResultCount++;
            Result = (Object[])ResultSet.next();
        }
        // Triggered for any count other than one, so zero rows also returns -4; this check also
        // guarantees Result is non-null below.
        if( 1 != ResultCount )
        {
            return _ExportPropertyToFile_QueryReturnedTooManyResults;
        }
        if( 1 != Result.length )
        {
            return _ExportPropertyToFile_QueryReturnedTooManyAttributes;
        }

        // DataStage Escapes some characters. Unescape these characters.
        String FileContents = null;
        try
        {
            // A non-String value fails the cast inside the try and is reported as -6; a null value
            // would reach unescape unchanged.
            FileContents = StringEscapeHelper.unescape( (String)Result[ 0 ] );
        }
        catch( Exception CastToString )   // Do Query returns an object. This value is supposed to be a string. Cast object to a string.
        {
            return _ExportPropertyToFile_QueryReturnedUnexpectedType;
        }
        
        // Mirror File To Reference Data
        File PropertyFile = new File( File );
        try
        {
            // The file is deleted and then recreated rather than overwritten; a failed delete
            // gives -8, createNewFile returning false gives -9, and an exception from either call
            // gives -7.
            if( ( true == PropertyFile.exists() ) && ( false == PropertyFile.delete() ) )
            {
                return _ExportPropertyToFile_UnableToDeleteFile;
            }
            if( ( true != PropertyFile.createNewFile() ) )
            {
                return _ExportPropertyToFile_UnableToCreateFile;
            }
        }
        catch( Exception io )
        {
            return _ExportPropertyToFile_UnableToOpenFile;
        }
                    
        // Pack file contents
        ByteBuffer EncodedCharacters = null;
        try
        {
            CharsetEncoder Encoder = Charset.forName( "utf-8" ).newEncoder();
            
            // Loading up a file and storing it in a repository attribute will affect the line endings. Undo this
            // on non-Windows systems.
            String os = System.getProperty("os.name").toLowerCase();
            // On any os.name without "win", CRLF pairs are turned into LF, so "a\r\nb" is written
            // as "a\nb"; on Windows the text is written unchanged.
            if( os.indexOf( "win" ) == -1 )
            {
                FileContents = FileContents.replaceAll( "\r\n", "\n" );
            }
            
            // encode throws CharacterCodingException on unmappable input, which is reported as
            // -10.
            EncodedCharacters = Encoder.encode( CharBuffer.wrap( FileContents ) );
        }
        catch( Exception del )
        {
            return _ExportPropertyToFile_UnableToEncodeData;
        }
        
        // Write to file
        try
        {
            FileOutputStream PropertyFileContent = new FileOutputStream( PropertyFile );
            try
            {
                // The encoder returns a buffer whose valid bytes run from 0 to limit, and its
                // backing array may be longer, so only limit bytes are written.
                PropertyFileContent.write( EncodedCharacters.array(), 0, EncodedCharacters.limit() );
            }
            finally
            {
                PropertyFileContent.close();
            }
        }
        catch( Exception io )
        {
            return _ExportPropertyToFile_UnableToWriteToFile;
        }
        
        return 0;
    }
    
    /**
     * Import return codes, numbered separately from the export codes above.
     */
    private final int _ImportPropertyFromFile_UnableToCreateRepositoryInterface = -1;
    private final int _ImportPropertyFromFile_UnableToCreateQueryInterface = -2;
    private final int _ImportPropertyFromFile_QueryFailed = -3;
    private final int _ImportPropertyFromFile_QueryReturnedTooManyResults = -4;
    private final int _ImportPropertyFromFile_QueryReturnedUnexpectedType = -5;
    private final int _ImportPropertyFromFile_UnknownProperty = -6;
    private final int _ImportPropertyFromFile_UnableToOpenFile = -7;
    private final int _ImportPropertyFromFile_UnableToCreateBuffer = -8;
    private final int _ImportPropertyFromFile_UnableToReadFile = -9;
    private final int _ImportPropertyFromFile_UnableToDecodeData = -10;
    private final int _ImportPropertyFromFile_UnableToSaveObject = -11;
    
    /**
     * Counterpart of ExportPropertyToFile: the file's UTF-8 text is escaped and stored into the
     * named property, then saved through the same sandbox client used for the query.
     */
    public int ImportPropertyFromFile( String Class, String RID, String Property, String File )
    {        
        // Setup Sandbox Inteface
        ISandboxClient SandboxClient = null;
        try
        {
            SandboxClient = CoreRepositoryClientFactory.createSandboxClient();
            if( null == SandboxClient )
            {
                // Failed to create repository interface object.
                return _ImportPropertyFromFile_UnableToCreateRepositoryInterface;
            }
        }
        catch( Exception ise )
        {
            return _ImportPropertyFromFile_UnableToCreateRepositoryInterface;
        }
        QueryHelper QueryInterface = new com.ibm.datastage.repository.QueryHelper( SandboxClient, new Properties() );
        if( null == QueryInterface )
        {
            return _ImportPropertyFromFile_UnableToCreateQueryInterface;
        }

        // Load Property From Repository
        Iterator ResultSet = null;
        try
        {
            // Selects the whole object rather than one attribute, because the EObject is needed to
            // set the feature and to mark it for save.
            ResultSet = QueryInterface.doQuery( "select x from x in DataStageX::" + Class + " where rid(x) = '" + RID + "'" );
            if( null == ResultSet )
            {
                return _ImportPropertyFromFile_QueryFailed;
            }
        }
        catch( Exception Query )
        {
            return _ImportPropertyFromFile_QueryFailed;
        }
        
        // Check Query Results.
        int ResultCount = 0;
        EObject Result = null;
        while( ResultSet.hasNext() )
        {
            ResultCount++;
            Result = (EObject)ResultSet.next();
        }
        if( 1 != ResultCount )
        {
            return _ImportPropertyFromFile_QueryReturnedTooManyResults;
        }

        // Compares the EMF class name with the Class argument exactly, so a subclass instance
        // fails with -5.
        if( false == Result.eClass().getName().equals( Class ) )
        {
            return _ImportPropertyFromFile_QueryReturnedUnexpectedType;
        }
        
        // Looks up the feature by name on the object's own EClass; an unknown name returns -6
        // before the file is touched.
        EStructuralFeature PropertyToSet = Result.eClass().getEStructuralFeature( Property );
        if( null == PropertyToSet )
        {
            return _ImportPropertyFromFile_UnknownProperty;
        }
        
        // Load specified file into local memory
        File PropertyFile = new File( File );
        if( ( false == PropertyFile.exists() ) || ( false == PropertyFile.isFile() ) )
        {
            return _ImportPropertyFromFile_UnableToOpenFile;
        }
        byte[] FileContents = null;
        try
        {
            // The buffer is sized from the file's length at this moment.
            FileContents = new byte[ (int)PropertyFile.length() ];
            if( null == FileContents )
            {
                return _ImportPropertyFromFile_UnableToCreateBuffer;
            }
            FileInputStream PropertyFileContent = new FileInputStream( PropertyFile );
            try
            {
                // A single read call must fill the whole buffer; a short read returns -9 instead
                // of looping.
                if( FileContents.length != PropertyFileContent.read( FileContents ) )
                {
                    return _ImportPropertyFromFile_UnableToReadFile;
                }
            }
            finally
            {
                PropertyFileContent.close();
            }
            PropertyFileContent = null;
        }
        catch( Exception io )
        {
            return _ImportPropertyFromFile_UnableToReadFile;
        }
        
        // Unpack File Contents
        String PropertyValue = null;
        try
        {
            CharsetDecoder Decoder = Charset.forName( "utf-8" ).newDecoder();
            // decode reports malformed UTF-8 by throwing, which becomes -10.
            CharBuffer DecodedCharacters = Decoder.decode( ByteBuffer.wrap( FileContents ) );
            // Applies the escaping that export's unescape reverses.
            PropertyValue = StringEscapeHelper.escape( DecodedCharacters.toString() );
        }
        catch( Exception del )
        {
            return _ImportPropertyFromFile_UnableToDecodeData;
        }
        
        // The object is only changed in memory here; the save below writes it to the repository.
        Result.eSet(PropertyToSet, PropertyValue );
        
        try
        {
            // markForSave must come before save so the changed object is included in the save.
            SandboxClient.markForSave( Result );
            SandboxClient.save();
        }
        catch( Exception save )
        {
            return _ImportPropertyFromFile_UnableToSaveObject;
        }
        
        return 0;
    }
}
