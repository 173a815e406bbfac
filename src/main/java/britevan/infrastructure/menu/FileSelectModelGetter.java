/*
 * Provides ListButton with a read-only, sorted list of file names, taken from a given array or
 * from a directory listing. getModel builds a new FileSelectModel on each call, so a directory is
 * listed again every time.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.util.Arrays;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.StringComparator;
import britevan.infrastructure.widgets.AbstractEListModel;
import britevan.infrastructure.widgets.EListModel;

import java.io.File;

public class FileSelectModelGetter implements ListButton.ModelGetter {
    private final String directory;
    private final String endsWithPattern;
    private final String[] fileList;

    public FileSelectModelGetter(String directory) {
        this(directory, null, null);
    }

    public FileSelectModelGetter(String directory, String pattern) {
        this(directory, pattern, null);
    }

    public FileSelectModelGetter(String directory, String pattern, String[] fileList) {
        this.directory = directory;
        endsWithPattern = pattern;
        this.fileList = fileList;
    }

    public FileSelectModelGetter(String[] fileList) {
        this(null, null, fileList);
    }

    public EListModel getModel() {
        return new FileSelectModel(directory, endsWithPattern, fileList);
    }

    static class FileSelectModel extends AbstractEListModel {
        private String[] files;

        FileSelectModel(String dir, String pattern, String[] filenames) {
            // When an array is given, it takes precedence: the directory and pattern are ignored,
            // and the array is sorted and used as the list.
            if (filenames != null) {
                files = filenames;
                Arrays.sort(files, new StringComparator());
            } else {
                File dirFile = new File(dir);
                // If the path is not a directory, for example because it does not exist, the list
                // is empty and no error is raised.
                if (!dirFile.isDirectory())
                    files = new String[0];
                else {
                    // When a pattern is given, names are filtered through
                    // FileSystemHelper.EndsWithFilenameFilter; without one, every entry in the
                    // directory is listed.
                    if (pattern != null)
                        files = dirFile.list(new FileSystemHelper.EndsWithFilenameFilter(pattern));
                    else
                        files = dirFile.list();

                    Arrays.sort(files, new StringComparator());
                }
            }
        }

        public int size() {
            return files.length;
        }

        public Object getItem(int index) {
            return files[index];
        }

        /**
         * Inserts and deletes always throw, so the list stays as it was built.
         */
        public void insertItem(int index, Object item) {
            throw new RuntimeException("Unmodifiable");
        }

        public void deleteItem(int index) {
            throw new RuntimeException("Unmodifiable");
        }
    }
}
