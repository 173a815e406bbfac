/*
 * Scans the main Java sources, with comments blanked out, for the resource names the code uses,
 * such as text keys, image paths and help page names, and checks each against the bundles and the
 * classpath. It also initialises every class that calls Resources.getResources and checks the font
 * entries of metrics panels. SOURCES is filled once, when the class loads, from src/main/java
 * found two directories above the test classes location, so every test depends on that layout. The
 * literals helper runs a regex over all sources and collects its first group into a sorted set.
 * Each test gathers its misses into a list and compares it with an empty list, so one failure
 * reports every missing name.
 */
package britevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.measurement.dtf.Cables;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Fails when a text key, look-and-feel key, image, help page or data file that the code reads is
 * missing or does not parse. The names are taken from the sources at test time.
 */
class ResourcesTest {
    static {
        // Set in a static initialiser so it takes effect before any AWT class starts up, because
        // headless mode is read once. Images and fonts can then be loaded on a machine with no
        // display.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Marker searched for in Text's string constants; a constant that contains it is reported as
     * unresolved.
     */
    private static final String MISSING = "***--";

    /**
     * Matches block comments non-greedily, across lines thanks to (?s), and line comments to the
     * line end, so names that appear only in comments are not collected.
     */
    private static final Pattern COMMENT = Pattern.compile("(?s)/\\*.*?\\*/|//[^\n]*");

    /** Source file path to source text without comments, for every file under src/main/java. */
    private static final Map<Path, String> SOURCES = readSources();

    @Test
    void textConstantsResolve() throws Exception {
        List<String> missing = new ArrayList<>();
        // getFields returns only public fields, inherited ones included. The static check runs
        // before field.get(null), so get is never called on an instance field.
        for (Field field : Text.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && ((String) field.get(null)).contains(MISSING)) {
                missing.add(field.getName());
            }
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void textKeysReadOutsideTextResolve() {
        ResourceBundle bundle = ResourceBundle.getBundle("britevan.alltext");
        List<String> missing = new ArrayList<>();
        // Only string literals passed straight to Text.get are found; a key built at run time or
        // held in a variable is not checked here.
        for (String key : literals("Text\\.get\\(\\s*\"([^\"]+)\"\\s*\\)")) {
            if (!bundle.containsKey(key)) missing.add(key);
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void sentencesShownOnScreensAreNotJustTheirKeyNames() {
        // the restart prompt, the power meter failure pop-up and the time base results
        List<String> keyNames = new ArrayList<>();
        for (String key : List.of("Need_To_Restart", "Power_Meter_Zero_Cal_Failure_1",
                "Power_Meter_Zero_Cal_Failure_2", "Store_And_Repeat_Information")) {
            // A key that comes back as itself with underscores turned into spaces, e.g.
            // Need_To_Restart giving "Need To Restart", is taken as a fallback rather than a real
            // sentence.
            if (Text.get(key).equals(key.replace('_', ' '))) keyNames.add(key);
        }
        assertEquals(List.of(), keyNames);
    }

    @Test
    void classesReadingResourcesInitialise() {
        List<String> failed = new ArrayList<>();
        for (Map.Entry<Path, String> source : SOURCES.entrySet()) {
            // Any source that calls Resources.getResources is loaded with initialize set to true,
            // so a bundle entry it reads during static initialisation fails here instead of on a
            // screen.
            if (source.getValue().contains("Resources.getResources(")) {
                String name = className(source.getKey());
                try {
                    Class.forName(name, true, getClass().getClassLoader());
                } catch (Throwable t) {
                    while (t.getCause() != null) t = t.getCause();
                    failed.add(name + ": " + t);
                }
            }
        }
        assertEquals(List.of(), failed);
    }

    @Test
    void metricsPanelsHaveFonts() {
        // MeasurementMetrics reads label.font and value.font under each concrete subclass's name.
        Pattern decl = Pattern.compile("(abstract\\s+)?class\\s+(\\w+)\\s+extends\\s+(\\w+)");
        Map<String, String> parent = new HashMap<>();
        Map<String, String> concrete = new HashMap<>();
        for (Map.Entry<Path, String> source : SOURCES.entrySet()) {
            Matcher m = decl.matcher(source.getValue());
            if (m.find()) {
                parent.put(m.group(2), m.group(3));
                // A declaration without abstract counts as concrete; its fully qualified name
                // comes from the file path.
                if (m.group(1) == null) concrete.put(m.group(2), className(source.getKey()));
            }
        }
        List<String> failed = new ArrayList<>();
        for (Map.Entry<String, String> c : concrete.entrySet()) {
            String p = parent.get(c.getKey());
            while (p != null && !p.equals("MeasurementMetrics")) p = parent.get(p);
            if (p == null) continue;
            try {
                Resources res = Resources.getResources(c.getValue());
                res.getFont("label.font");
                res.getFont("value.font");
            } catch (RuntimeException e) {
                failed.add(c.getValue() + ": " + e.getMessage());
            }
        }
        assertEquals(List.of(), failed);
    }

    @Test
    void imagesLoad() throws IOException {
        TreeSet<String> names = literals("\"(images/[^\"]+\\.(?:png|jpg))\"");
        names.add("images/ModeScreen_overlay-Remote.png");
        // Guards against a scan that finds nothing, which would let the loop below pass with no
        // checks.
        assertFalse(names.isEmpty());
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            URL url = getClass().getResource("/" + name);
            // ImageIO.read returns null when no installed reader recognises the data, so a file
            // that is present but unreadable is also reported.
            if (url == null || ImageIO.read(url) == null) missing.add(name);
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void helpPagesExist() {
        Resources help = Resources.getResources("britevan.infrastructure.html.HTMLHelpScreen");
        // Literal names end in .html, while the bundle values get .htm appended; all of them are
        // looked up under /help/.
        TreeSet<String> pages = literals("\"(\\w+\\.html)\"");
        for (String key : new String[] {"contentsPage", "topicNotFound", "pageNotFound"}) {
            pages.add(help.getString(key) + ".htm");
        }
        pages.add(Resources.getResources("help.help").getString("britevan") + ".htm");
        List<String> missing = new ArrayList<>();
        for (String page : pages) {
            if (getClass().getResource("/help/" + page) == null) missing.add(page);
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void dataFilesParse() throws Exception {
        // Bands looks up its channel scanner formats by name while it initialises.
        Class.forName("britevan.infrastructure.util.chanstd.Bands", true, getClass().getClassLoader());
        Cables cables = new Cables();
        assertFalse(cables.getRGCables().isEmpty());
        assertFalse(cables.getHeliaxCables().isEmpty());

        ResourceBundle options = ResourceBundle.getBundle("britevan.options");
        for (String list : new String[] {"factory", "installable"}) {
            // Each list is a comma-separated string of option codes, and each code must itself be
            // a key; getString throws MissingResourceException otherwise, which fails the test.
            for (String code : options.getString(list).split(",")) {
                options.getString(code);
            }
        }
    }

    /** Every first group of the pattern over all sources. */
    private static TreeSet<String> literals(String regex) {
        // The TreeSet drops duplicates and sorts the names, so each is checked once and failures
        // are listed in order.
        TreeSet<String> found = new TreeSet<>();
        Pattern pattern = Pattern.compile(regex);
        for (String text : SOURCES.values()) {
            Matcher m = pattern.matcher(text);
            while (m.find()) found.add(m.group(1));
        }
        return found;
    }

    private static String className(Path source) {
        // E.g. src/main/java/britevan/a/B.java becomes britevan.a.B. Both separator kinds are
        // replaced so that paths work on Windows as well as Unix.
        String name = sourceRoot().relativize(source).toString();
        return name.substring(0, name.length() - ".java".length()).replace('/', '.').replace('\\', '.');
    }

    /** src/main/java, found from the test classes directory (target/test-classes). */
    private static Path sourceRoot() {
        try {
            // toURI decodes escaped characters such as spaces in the location before it becomes a
            // Path.
            Path classes = Paths.get(ResourcesTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParent().getParent().resolve("src/main/java");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<Path, String> readSources() {
        Map<Path, String> sources = new HashMap<>();
        try (Stream<Path> files = Files.walk(sourceRoot(), FileVisitOption.FOLLOW_LINKS)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                // Comments are replaced with a space rather than removed, so the tokens on either
                // side stay apart.
                sources.put(file, COMMENT.matcher(text).replaceAll(" "));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // An empty map would let every scanning test pass with nothing checked, so it is treated
        // as an error.
        if (sources.isEmpty()) throw new IllegalStateException("no sources under " + sourceRoot());
        return sources;
    }
}
