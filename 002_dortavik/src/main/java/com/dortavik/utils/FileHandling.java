/*
 * Reads CSV files, text files and classpath resources, and writes text files for the generator.
 * The CSV and file readers report failure by returning null, and writeToFile returns false.
 */
package com.dortavik.utils;

import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class FileHandling {
    public static ArrayList<HashMap<String, String>> readFromCsv(String filePath) {
        ArrayList<HashMap<String, String>> response = new ArrayList<>();
        try {
            File file = new File(filePath);
            InputStream is = new FileInputStream(file);
            // The header row supplies the map keys, so each later line becomes a map from column
            // name to cell text.
            MappingIterator<HashMap<String,String>> iterator = new CsvMapper()
                    .readerFor( HashMap.class )
                    .with( CsvSchema.emptySchema().withHeader() )
                    .readValues(is);
            while( iterator.hasNext() ) response.add(iterator.next());
        } catch (Exception ex) {
            // Any failure, including a missing file, yields null rather than a partial list.
            response = null;
            Logger.error("Error reading CSV, check the file provided : " + filePath);
        }
        return response;
    }

    public static String readFileContent(String filePath) {
        File file = new File(filePath);
        String result = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            // The whole file goes into a buffer of its length with one read call and is decoded
            // with the platform default charset; on failure the stack trace is printed and null is
            // returned.
            byte[] data = new byte[(int)file.length()];
            fis.read(data);
            fis.close();
            result = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean writeToFile(String fileName, String data, boolean append){

        // Relative names are resolved against the working directory. The part before the last
        // slash is then created if needed, and if mkdirs fails nothing is written.
        fileName = new File(fileName).isAbsolute() ? fileName : System.getProperty("user.dir") + "/" + fileName;
        File f = new File(fileName.substring(0, fileName.lastIndexOf("/")));
        if (!f.exists()) {
            if(!f.mkdirs()) {
                return false;
            }
        }

        boolean isSuccess;

        try {
            // With append false, any existing file is overwritten.
            FileWriter fw = new FileWriter(fileName, append);
            fw.append(data);
            fw.close();
            isSuccess = true;
        } catch (IOException ex) {
            isSuccess = false;
        }
        return isSuccess;

    }

    public static String getResourceFileContent(String resourceFilePath) {
        // The \\A delimiter matches only the start of input, so one next() returns the whole
        // resource as UTF-8 text.
        return new Scanner(FileHandling.class.getClassLoader().getResourceAsStream(resourceFilePath), "UTF-8").useDelimiter("\\A").next();
    }
}
