/*
 * Maps file and directory operations onto java.io File calls and mostly reports failure as false
 * or -1. There are two families. One takes a name relative to the static curPath, which every
 * instance shares and which dirSet, dirEnter and dirLeave build up. The other, the fullname
 * methods, takes a full path, and several relative methods just prefix curPath and delegate to one
 * of them. Every path has backslashes turned into forward slashes before use. The two listing
 * methods write matching names into a caller's byte buffer as length-prefixed UTF-16LE entries.
 */
package com.lorrelio.android.jinterface;

import com.lorrelio.android.platform.util.XISUtil;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CXISFileService {
	/**
	 * Relative names are appended to this with no separator added, so it should end in '/';
	 * dirEnter keeps that form, while dirSet stores its argument as given. Starting empty,
	 * relative names resolve against the process working directory.
	 */
	private static String curPath = "";
	
	/**
	 * Turns Windows-style separators into forward slashes, e.g. "a\b\c.txt" becomes "a/b/c.txt"; a
	 * null path throws NullPointerException.
	 */
	private static String clearPath(String path){
		return path.replace("\\", "/");
	}

	/**
	 * Used on error paths, where a failing close must not replace the result already decided.
	 */
	private static void closeQuietly(Closeable stream){
		if(stream != null){
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A null argument leaves the current path unchanged; any other value is stored without a
	 * trailing slash being added.
	 */
	public void dirSet(String dir)
	{

		if (dir != null)
			curPath = dir;
	}

	public String dirGet()
	{
		return curPath;
	}
	
	public boolean dirCreate(String dirName)
	{
		boolean result = false;
		String fullPath = null;
		
		if(dirName == null){    	
			return false;
		}
		
		// Only the last path level is created, because mkdir does not make missing parents; an
		// existing directory counts as success.
		fullPath = curPath+dirName+"/";
		result = fullnameDirCreate(fullPath);
		return result;
	}
	
	public boolean dirDelete(String dirName)
	{
		boolean result = false;
		String fullPath = null;
		
		if(dirName == null){    	
			return false;
		}
		fullPath = curPath+dirName+"/";
		
		fullPath = clearPath(fullPath);
		File fileBuffer = new File(fullPath);
		// A missing directory already counts as deleted; File.delete removes only an empty
		// directory, so one with contents gives false.
		if(fileBuffer.exists()){
			result = fileBuffer.delete();
		}else{
			result = true;
		}
		
		return result;
	}

	public boolean dirEnter(String dirName)
	{
		// Appends the name and a slash without checking that the directory exists; the result is
		// always true.
		curPath += dirName;
		curPath +="/";
		return true;
	}


	public boolean dirLeave()
	{
		String curPathBuffer = curPath;
		String strBuffer = null;
		int pos = -1;
		
		if(curPathBuffer.endsWith("/")){
			strBuffer = curPathBuffer.substring(0, curPathBuffer.length()-1);
		}else{
			strBuffer = curPathBuffer;
		}
		
		// Drops the last level: "a/b/" is trimmed to "a/b", the last '/' is at index 1, and
		// curPath becomes "a/". With no slash left, "a/" becomes "a".
		pos = strBuffer.lastIndexOf('/');
		if(pos!=-1){
			curPath = strBuffer.substring(0, pos+1);
		}else{
			curPath = strBuffer;
		}

		return true;
	}
	
	public boolean dirExist(String dirName)
	{
		String fullPath = null;
		
		fullPath = curPath+dirName+"/";
		return fullnameDirExist(fullPath);
	}
	
	public boolean fileExist(String fileName)
	{
		String fullPath = null;
		
		fullPath = curPath+fileName;
		return fullnameFileExist(fullPath);
	}
	
	/**
	 * Resolves the name against curPath and deletes it directly, giving false if it is missing or
	 * cannot be deleted.
	 */
	public boolean fileDelete(String fileName){
		boolean result = false;
		String fullPath = null;
		File fileBuffer = null;
		
		fullPath = curPath+fileName;
		fullPath = clearPath(fullPath);
		fileBuffer = new File(fullPath);
		result = fileBuffer.delete();
		
		return result;		
	}
	/**
	 * Both names are relative to curPath, so this can also move a file into one of its subfolders;
	 * renameTo reports failure as false.
	 */
	public boolean fileRename(String fileName, String newFileName){
		boolean result = false;
		String oldFullPath = null;
		String newFullPath = null;
		File oldFileBuffer = null;
		File newFileBuffer = null;
		
		//Old file.
		oldFullPath = curPath+fileName;
		oldFullPath = clearPath(oldFullPath);
		
		//New file.
		newFullPath = curPath+newFileName;
		newFullPath = clearPath(newFullPath);
		
		//Check.
		oldFileBuffer = new File(oldFullPath);
		newFileBuffer = new File(newFullPath);
		result = oldFileBuffer.renameTo(newFileBuffer);
		
		return result;
		
	}
	
	public boolean fileSave(String fileName, byte[] data, int datlen){
		String fullPath = null;
		
		fullPath = curPath+fileName;
		return fullnameFileSave(fullPath, data, datlen);		
	}
	
	/**
	 * Returns the bytes read from the start of the file, or -1 for a null name, a read error or an
	 * empty file.
	 */
	public int fileRead(String fileName, byte[] bufout, int buflen){
		int result = -1;
		String filePath = null;
		
		if(fileName == null){    	
			return result;
		}
		
		filePath = curPath+fileName;
		
		result = fullnameFileReadFull(filePath, bufout, buflen);
		
		return result;
	}
	
	/**
	 * A trailing slash is always added, and File.delete succeeds only on an empty directory or a
	 * plain file.
	 */
	public boolean fullnameDirRemove(String folderName)
	{
		boolean result;
		String path;
		File fileBuffer;
		
		if(folderName == null){    	
			return false;
		}
		
        path = folderName;

        //Put the '/'
        path += "/";
        
        //Change \ to /
        path=clearPath(path);

        //Open the file. 
        fileBuffer = new File(path);
        result = fileBuffer.delete();

        return result;
	}
	
	/**
	 * Unlike dirCreate, this adds the trailing slash only when it is missing; mkdir still creates
	 * just the last level.
	 */
	public boolean fullnameDirCreate(String fullDir)
	{
		boolean result;
		String path;
		File fileBuffer;
		
		if(fullDir == null){    	
			return false;
		}
		
        path = fullDir;

        //Put the '/'
        if(!path.endsWith("/")){
        	path += "/";
        }
        
        path=clearPath(path);

        //Open the file. 
        fileBuffer = new File(path);
        if(!fileBuffer.exists()){
        	result = fileBuffer.mkdir();
        }else{
        	result = true;
        }

        return result;
	}
	
	/**
	 * True for any existing path, including a regular file, since only exists() is checked.
	 */
	public boolean fullnameDirExist(String fullDir)
	{
		boolean result;
		String path;
		File fileBuffer;
		
		if(fullDir == null){    	
			return false;
		}
		
        path = fullDir;

        //Put the '/'
        if(!path.endsWith("/")){
        	path += "/";
        }
        
        path=clearPath(path);

        //Open the file. 
        fileBuffer = new File(path);
        result = fileBuffer.exists();

        return result;
		
	}
	
	/**
	 * Empties a directory recursively but keeps the directory itself; each subdirectory is cleared
	 * before it is deleted, because File.delete fails on a non-empty directory.
	 */
	public boolean fullnameDirClear(String fullPath)
	{
		boolean result;
		String path;
		File fileBuffer;
		File[] fileList;
		File fileItem;
		
		if(fullPath == null){
			return false;
		}
		
		//Put the '/'
        path = fullPath;
        if(!path.endsWith("/")){
        	path += "/";
        }
        
        //Change "\" to "/"
        path=clearPath(path);

        //Open the file. 
        fileBuffer = new File(path);
        result = false;
        
        // listFiles gives null when the path is missing or is not a directory, and that leads to
        // false.
        fileList = fileBuffer.listFiles();
        if(fileList != null){
        	for(int i=0; i<fileList.length; i++){
        		fileItem = fileList[i];
        		if(fileItem.isFile()){
        			fileItem.delete();
        		}else if(fileItem.isDirectory()){
        			fullnameDirClear(fileItem.getAbsolutePath());
        			fileItem.delete();
        		}
        	}
        	
        	// True once the listing succeeded, even if some deletes failed, since their results
        	// are not checked.
        	result = true;
        }
        
        return result;
	}
	
	/**
	 * No null check here: a null name throws NullPointerException in clearPath.
	 */
	public boolean fullnameFileExist(String fullFilename)
	{
		File fileBuffer;
		String path = fullFilename;
		
		path=clearPath(path);
		
		fileBuffer = new File(path);
        return fileBuffer.exists();
        
	}
	
	public int fullnameFileLength(String fullFilename)
	{
		int result = -1;
        File fileBuffer;
        String path = fullFilename;
        
        path=clearPath(path);
        
        fileBuffer = new File(path);
        if(fileBuffer.exists()&&fileBuffer.isFile()){
        	// The long length is cast to int, so only its low 32 bits are kept for files of 2 GiB
        	// or more; -1 means missing or not a regular file.
        	result = (int)fileBuffer.length();
        }
        
        return result;
	}
	
	/**
	 * One read call fills bufOut from index 0, so fewer bytes than the file holds may come back; a
	 * missing file raises an IOException and gives -1.
	 */
	public int fullnameFileReadFull(String fileName, byte[] bufOut, int bufLen)
	{
		int readByte = -1;
		String path = null;
		File fileBuffer = null;
		DataInputStream streamBuffer = null;
		
		if(fileName == null){
			return readByte;
		}
		
		path = fileName;
        path=clearPath(path);
        
        fileBuffer = new File(path);
		
		try {
			//Read in data.
			streamBuffer = new DataInputStream(
			        new FileInputStream(fileBuffer));
			// read returns -1 at end of stream, so an empty file with bufLen above 0 also gives
			// -1, while bufLen 0 gives 0.
			readByte = streamBuffer.read(bufOut, 0, bufLen);
			
			//Close stream
			streamBuffer.close();
		} catch (IOException e) {
			readByte = -1;
			closeQuietly(streamBuffer);
		}
		
		
        return readByte;
	}
	
	/**
	 * Reads from byte offset pos into bufout from index 0; a len above 0 limits the read to len
	 * bytes, otherwise buflen is the limit. With pos 100 and len 16, bytes 100 to 115 are read if
	 * present.
	 */
	public int fullnameFileReadPart(String fileName
			, byte[] bufout, int buflen, int pos, int len){
		int readByte = -1;
		String path = null;
		File fileBuffer = null;
		RandomAccessFile raf = null;
		
		if(fileName == null){
			return readByte;
		}
		
		path = fileName;
        path=clearPath(path);
        
        fileBuffer = new File(path);
		
		try {
			//Read in data.
			raf = new RandomAccessFile(fileBuffer, "r");
			// Seeking past the end does not fail, but the read that follows then returns -1.
			raf.seek(pos);
			if(len>0){
				readByte = raf.read(bufout, 0, len);
			}else{
				readByte = raf.read(bufout, 0, buflen);
			}
			
			//Close stream
			raf.close();
		} catch (IOException e) {
			readByte = -1;
			closeQuietly(raf);
		}
		
        return readByte;
		
	}
	
	/**
	 * Creates the file if needed, then writes length bytes from the start of data. An existing
	 * file is truncated first, because FileOutputStream opens in overwrite mode.
	 */
	public boolean fullnameFileSave(String fileName, byte[] data, int length)
	{
		boolean result = false;
		String path = null;
		File fileBuffer = null;
		DataOutputStream streamBuffer = null;
		
		if(fileName == null){
			return result;
		}
		
		path = fileName;
        path=clearPath(path);
        
        fileBuffer = new File(path);
        if(!fileBuffer.exists()){
        	result = false;
        	try {
				// createNewFile throws when the parent directory does not exist, which gives
				// false.
				fileBuffer.createNewFile();
			} catch (IOException e) {
				return result;
			}
        }
        
        try{
	        //Write out data.
			streamBuffer = new DataOutputStream(
			        new FileOutputStream(fileBuffer));
			streamBuffer.write(data, 0, length);
			
			//Close stream
			streamBuffer.close();
			
        	// True only after both the write and the close succeeded.
        	result = true;
        }catch(IOException e){
        	result = false;
        	closeQuietly(streamBuffer);
        }
        
        return result;
	}
		
	public boolean fullnameFileAppend(String fileName, byte[] data, int length)
	{
		boolean result;
		String path;
		File fileBuffer = null;
		RandomAccessFile raf = null;
		long fileLen = 0;
		
		if(fileName == null){
			return false;
		}
		
		path=fileName;
		path=clearPath(path);
        
        try {
			fileBuffer = new File(path);
			// Only an existing regular file is appended to; a missing file gives false instead of
			// being created.
			if(fileBuffer.exists() && fileBuffer.isFile()){
				raf = new RandomAccessFile(fileBuffer, "rw");
				fileLen = raf.length();
				// Seeking to the current length places the write after the last byte, e.g. a
				// 10-byte file receives data from offset 10.
				raf.seek(fileLen);
				raf.write(data, 0, length);
				result = true;
				
				//Close file
				raf.close();
			}else{
				result = false;
			}
			
		} catch (IOException e) {
			result = false;
			closeQuietly(raf);
		}
		
		return result;
	}
	
	public boolean fullnameFileMoveto(String fileName, String newFileName)
	{
		boolean result;
		String path;
		String newPath;
		File srcFileBuffer = null;
		File destFileBuffer = null;
		
		//Check the parameter.
		if(fileName == null||newFileName==null){
			result = false;
			return result;
		}
		
		//Get the params.
		path = fileName;
		path=clearPath(path);
		newPath = newFileName;
        newPath=clearPath(newPath);
        
        //Check the source file.
        srcFileBuffer = new File(path);
        // A missing source is rejected before renameTo; whether renameTo replaces an existing
        // destination depends on the platform.
        if(!srcFileBuffer.exists()){
        	return false;
        }
        
        destFileBuffer = new File(newPath);
        result = srcFileBuffer.renameTo(destFileBuffer);
		
		return result;		
	}
	
	public boolean fullnameFileDelete(String fileName)
	{
		boolean result;
		String path;
		File fileBuffer = null;
		
		if(fileName == null){
			return false;
		}
		
		path = fileName;
		path = clearPath(path);
		fileBuffer = new File(path);
		result = fileBuffer.delete();
		
		return result;
	}
	
	/**
	 * Writes the names of subdirectories matching pattern into outBuffer. Each entry is a 4-byte
	 * little-endian character count followed by every char as two bytes, low byte first, so "ab"
	 * becomes 02 00 00 00 61 00 62 00, which is 8 bytes.
	 */
	public int fullnameLSFolder(String fullpath, String pattern, byte[] outBuffer, int bufferLen)
	{
		int retCount = -1;
		int retLen = 0;
		String path;
		String fileName;
		File fileBuffer;
		File[] fileList;
		int index;
		int chIndex;
		int curPos;
		File subFile;
		int nameLen;
		char chBuffer;
		
		//Check the parameters.
		if(fullpath == null){
			return -1;
		}
		
		//Get the params.
		path = fullpath;
		path=clearPath(path);
		fileBuffer = new File(path);
		if(!fileBuffer.isDirectory()){
			return -1;
		}
		
		//Clear all buffer.
		for(index=0; index<bufferLen; index++){
			outBuffer[index] = 0;
		}
		
		retCount = 0;
		curPos = 0;
		XISFilenameFilter filter = new XISFilenameFilter(pattern);
		// listFiles returns entries in no guaranteed order, so which names fit when space runs
		// short can vary between calls.
		fileList = fileBuffer.listFiles(filter);		
		if(fileList == null){
			return -1;
		}
		for(index=0; index<fileList.length; index++){
			subFile = fileList[index];
			
			//Check the file.
			if(!subFile.isDirectory()){
				continue;
			}
			
			//Get the name of the file.
			fileName = subFile.getName();
			nameLen = fileName.length();
			
			//Check such buffer is enough.
			if(retLen + 4 + nameLen*2 > bufferLen){
				break;
			}
			
			//Set up the length.
			outBuffer[curPos] = (byte)((nameLen>>0) & 0xFF);
			curPos++;
			outBuffer[curPos] = (byte)((nameLen>>8) & 0xFF);
			curPos++;
			outBuffer[curPos] = (byte)((nameLen>>16) & 0xFF);
			curPos++;
			outBuffer[curPos] = (byte)((nameLen>>24) & 0xFF);
			curPos++;
			
			//Set up the characters
			for(chIndex=0; chIndex<nameLen; chIndex++){
				chBuffer = fileName.charAt(chIndex);
				outBuffer[curPos] = (byte)((chBuffer>>0) & 0xFF);
				curPos++;
				outBuffer[curPos] = (byte)((chBuffer>>8) & 0xFF);
				curPos++;
			}
			retLen += 4 + nameLen*2;
			
			//Increase the item number.
			retCount++;
		}
		
		// Returns the number of entries written; listing stops at the first name that does not
		// fit. -1 for a null path, a non-directory or one that cannot be listed.
		return retCount;
	}

	/**
	 * Same encoding, buffer clearing and stop-at-first-misfit rule as fullnameLSFolder, but only
	 * regular files are listed.
	 */
	public int fullnameLSFile(String fullpath, String pattern, byte[] outBuffer, int bufferLen)
	{
		int retCount = -1;
		int retLen = 0;
		String path;
		String fileName;
		File fileBuffer;
		File[] fileList;
		int index;
		int chIndex;
		int curPos;
		File subFile;
		int nameLen;
		char chBuffer;
		
		//Check the parameters.
		if(fullpath == null){
			return -1;
		}
		
		//Get the params.
		path = fullpath;
		path=clearPath(path);
		fileBuffer = new File(path);
		if(!fileBuffer.isDirectory()){
			return -1;
		}
		
		//Clear all buffer.
		for(index=0; index<bufferLen; index++){
			outBuffer[index] = 0;
		}
		
		retCount = 0;
		curPos = 0;
		XISFilenameFilter filter = new XISFilenameFilter(pattern);
		fileList = fileBuffer.listFiles(filter);		
		if(fileList == null){
			return -1;
		}
		for(index=0; index<fileList.length; index++){
			subFile = fileList[index];
			
			//Check the file.
			if(!subFile.isFile()){
				continue;
			}
			
			//Get the name of the file.
			fileName = subFile.getName();
			nameLen = fileName.length();
			
			//Check such buffer is enough.
			if(retLen + 4 + nameLen*2 > bufferLen){
				break;
			}
			
			//Set up the length.
			outBuffer[curPos] = (byte)((nameLen>>0) & 0xFF);
			curPos++;
			outBuffer[curPos] = (byte)((nameLen>>8) & 0xFF);
			curPos++;
			outBuffer[curPos] = (byte)((nameLen>>16) & 0xFF);
			curPos++;
			outBuffer[curPos] = (byte)((nameLen>>24) & 0xFF);
			curPos++;
			
			//Set up the characters
			for(chIndex=0; chIndex<nameLen; chIndex++){
				chBuffer = fileName.charAt(chIndex);
				outBuffer[curPos] = (byte)((chBuffer>>0) & 0xFF);
				curPos++;
				outBuffer[curPos] = (byte)((chBuffer>>8) & 0xFF);
				curPos++;
			}
			retLen += 4 + nameLen*2;
			
			//Increase the item number.
			retCount++;
		}
		
		return retCount;
	}
	
	/**
	 * Clears, but does not delete, the named directory under curPath.
	 */
	public boolean dirClear(String dirName){
		boolean result = false;
		String fullPath = null;
		
		if(dirName == null){    	
			return false;
		}
		
		fullPath = curPath+dirName+"/";
		result = fullnameDirClear(fullPath);
		
		return result;
	}
	
	public long fullnameFileGetModifyTime(String fullname){
		long result = 0;
		String path;
		File fileBuffer = null;
		
		path = fullname;
		path = clearPath(path);
		fileBuffer = new File(path);
		// lastModified returns 0 for a missing file, so 0 also stands for not found.
		result = fileBuffer.lastModified();

		return result;
	}
	
	/**
	 * time is in milliseconds since the epoch, as File uses, and the boolean result of
	 * setLastModified is not returned.
	 */
	public void fullnameFileSetModifyTime(String fullname, long time){
		String path;
		File fileBuffer = null;
		
		//Get the path.
		path = fullname;
		path = clearPath(path);
		
		//Get the file.
		fileBuffer = new File(path);
		
		//Set 
		fileBuffer.setLastModified(time);
	}
	
	////////////////////////Inner class/////////////////////////////
	private class XISFilenameFilter implements FilenameFilter{
		/**
		 * Filters names by the caller's pattern after XISUtil.convertPatternToJStyle turns it into
		 * a Java regex; a null conversion result lets every name through.
		 */
		private String regStr = null;
		private Pattern pattern = null;
		
		public XISFilenameFilter(String regStr){
			this.regStr = XISUtil.convertPatternToJStyle(regStr);
			if(this.regStr!=null){
				// Compiled case-insensitive, so names differing only in letter case match alike.
				this.pattern = Pattern.compile(this.regStr, Pattern.CASE_INSENSITIVE);
			}
		}

		@Override
		public boolean accept(File dir, String filename) {
			boolean result;
			Matcher matcher = null;
			
			//Check the regular expression.
			if(this.pattern==null){
				return true;
			}
			
			//Using item.
			matcher = pattern.matcher(filename);
			// find matches anywhere in the name, not the whole name: a regex "txt" accepts both
			// "a.txt" and "txtfile".
			result = matcher.find();
			
			return result;
		}
		
	}
	
	
	
}
