/*
 * Stand-in for the Jimi image library, which no package registry serves. It has only the two
 * members the program calls, and does their work with javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Jimi {

  private Jimi() {
  }

  /**
   * Decodes the image file at the path.
   */
  public static Image getImage(String fileName) {
    try {
      return ImageIO.read(new File(fileName));
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot read image " + fileName + ": " + e.getMessage());
    }
  }

  /**
   * Writes the image to the file, in the format its extension names (png, jpg, bmp, gif).
   */
  public static void putImage(Image image, String fileName) throws IOException {
    String format = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
    BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null),
        BufferedImage.TYPE_INT_RGB);
    Graphics g = buffered.getGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    if (!ImageIO.write(buffered, format, new File(fileName))) {
      throw new IOException("No image writer for " + fileName);
    }
  }
}
