/*
 * Reads a whole text file, encrypts it with SimpleEncryptor and writes the result to the output
 * file given on the command line. It then searches the plain text for a quoted value after the
 * word "softwareversion" and, if it finds one, writes that value to software_version.out in the
 * working directory. main runs the steps in a fixed order: read, encrypt and write, then the
 * version file.
 */
package britevan.infrastructure.scriptedTests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;


public class Encrypt {
  
  public static void main(String args[]) throws Exception {
    // Fewer than two arguments prints the usage line and exits with code 1, so args[0] and args[1]
    // below always exist.
    if (args.length < 2) {
      System.out.println("usage: Encrypt <filename> <outfile>");
      System.exit(1);
    }

    String fileName = args[0];
    File outFile = new File(args[1]);

    SimpleEncryptor enc = new SimpleEncryptor();
    String out = readFromFile(fileName);

    encryptFile(outFile, enc, out);
    // The version is taken from the plain text: encryptFile only reassigns its own parameter, so
    // main's out is still unencrypted here.
    writeVersionFile(args, out);
  }

  private static void writeVersionFile(String[] args, String out) 
      throws FileNotFoundException, IOException {
    String swVersion = findVersionNumber(out);
    // An empty result means no quoted version was found, and then no version file is written.
    if (swVersion.length() > 0) {
      System.out.println(args[0] + " encrypted: version="+swVersion);
      File file = new File("software_version.out");
      FileOutputStream fos = new FileOutputStream(file);
      fos.write(swVersion.getBytes());
      fos.close();
    } else {
      System.out.println(args[0] + " encrypted");
    }
  }
  
  private static void encryptFile(File outFile, SimpleEncryptor enc, 
      String outData) throws FileNotFoundException, IOException {
    // getBytes and the ByteArrayOutputStream.toString used when reading both use the platform
    // default charset.
    outData = enc.encrypt(outData);
    FileOutputStream fos = new FileOutputStream(outFile);
    fos.write(outData.getBytes());
    fos.close();
  }
  
  private static String findVersionNumber(String text) {
    // For text containing softwareversion="X", ss is the keyword's position, qs is the first quote
    // after it and qe the next quote, giving X. The quote may be anywhere after the keyword, even
    // on a later line. A missing keyword or quote returns "".
    int ss = text.indexOf("softwareversion");
    if (ss < 0) return "";
    int qs = text.indexOf("\"", ss);
    if (qs < 0) return "";
    int qe = text.indexOf("\"", qs+1);
    if (qe < 0) return "";
    return text.substring(qs+1, qe);
  }
  
  
  /**
   * Reads in 512-byte chunks. A read failure prints that the file can't be read and ends the
   * program with exit code 1, before any output file is written.
   */
  private static String readFromFile(String fileName) {
    String out = "";
    try {
      FileInputStream fis = new FileInputStream(fileName);
      byte[] buf = new byte[512];
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      int len;
      while ((len = fis.read(buf)) > 0) {
        // Only the len bytes read are kept; the text is decoded once after all chunks are read.
        bos.write(buf, 0, len);
      }
      out = bos.toString();
      fis.close();
    } catch (IOException e) {
      System.out.println("Encrypt: can't read " + e.getMessage());
      System.exit(1);
    }
    return out;
  }
}
