/*
 * Declares file access by name: opening an asset or file for reading, opening a file for writing,
 * checking that a file exists and getting its File.
 */
package com.ralmelor.helpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
    public InputStream readAsset(String filename) throws IOException;

    public InputStream readFile(String filename) throws IOException;

    public OutputStream writeFile(String filename) throws IOException;
    public boolean fileExsist(String filename) ;


    public File returnFile(String filename) ;
}
