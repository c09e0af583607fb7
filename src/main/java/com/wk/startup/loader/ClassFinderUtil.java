/*
 * Builds a nested PathClassFinder from the Class-Path main attribute of a manifest, either inside
 * an unpacked directory or inside an open zip or jar. Each variant returns null when there is no
 * manifest or no Class-Path, and closes the manifest stream it opened. The attribute's
 * space-separated entries are rewritten into a platform path list, resolved against the directory
 * part of the given path, which PathClassFinder then splits and opens.
 */
package com.wk.startup.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassFinderUtil {

    private static final String MANIFEST_ENTRY = "META-INF/MANIFEST.MF";
    
    /**
     * Expects a directory; the manifest is read from META-INF/MANIFEST.MF beneath it, and
     * IOExceptions from reading propagate to the caller.
     */
    public static ClassFinder getManifestFinder(File file) throws IOException{
        File manfile = new File(file, MANIFEST_ENTRY);
        if (!manfile.exists()) {
            return null;
        }
        
        Attributes attr = null;
        FileInputStream  input = new FileInputStream (manfile);
        try {
            Manifest manifest = new Manifest(input);
            attr = manifest.getMainAttributes();
        } finally {
            input.close();
        }
        
        if(attr !=null ){
            String path = (String) attr.get(Attributes.Name.CLASS_PATH);
            if(path != null){
                path = convertManifestClassPath(file.getPath(),path);
                return new PathClassFinder(path);
            }
        }
        return null;
    }
    
    /**
     * The caller keeps ownership of zipfile; only the entry stream opened here is closed.
     */
    public static ClassFinder getManifestFinder(ZipFile zipfile) throws IOException{
        ZipEntry ze = zipfile.getEntry(MANIFEST_ENTRY);
        if (ze == null) {
            return null;
        }
    
        InputStream in = zipfile.getInputStream(ze);
        try {
            Manifest manifest = new Manifest(in);
			Attributes attr = manifest.getMainAttributes();
			if(attr != null) {
				String path = (String) attr.get(Attributes.Name.CLASS_PATH);
				if(path != null){
					path = convertManifestClassPath(zipfile.getName(),path);
					return new PathClassFinder(path);
				}
			}
		} finally {
			in.close();
		}
    
        return null;
    }
    
    /**
     * Prefixes every entry with path up to and including its last separator; for example, on a ':'
     * platform, path /opt/lib/a.jar with Class-Path "b.jar ext/c.jar" gives
     * /opt/lib/b.jar:/opt/lib/ext/c.jar.
     */
    private static String convertManifestClassPath(String path, String classpathStr){
        StringBuffer buff= new StringBuffer();
        int pos = path.lastIndexOf(File.separatorChar);
        String dirname = "";
        if(pos>=0){
            dirname = path.substring(0, pos+1);
        }
        String[] classpath = classpathStr.split("[ ]+");
        for(int i=0;i<classpath.length;i++){
            buff.append(dirname);
            classpath[i] = classpath[i].replace('/', File.separatorChar);
            buff.append(classpath[i]);
            if(i< classpath.length-1){
                buff.append(File.pathSeparatorChar);
            }
        }
        return buff.toString();
    }

}
