/*
 * Build helper, run by maven-antrun: puts the classes of each AAR on the class path and makes the
 * R classes of the app and of the AARs with Debian's aapt, as Gradle's Android plugin would.
 *
 *   java Aars.java classes <aarDir> <classesDir>
 *   java Aars.java resources <aarDir> <classesDir> <workDir> <manifest> <resDir> <genDir> <apk> <androidJar>
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Aars {
    /**
     * Captures the value of the first package attribute in a manifest. An AAR manifest without one
     * adds no package.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    /**
     * Both modes first unpack the classes of every AAR into classesDir. Only the "resources" mode
     * then runs aapt, so any other first argument means classes only.
     */
    public static void main(String[] args) throws Exception {
        Path aarDir = Paths.get(args[1]);
        Path classesDir = Paths.get(args[2]);
        List<Path> aars = new ArrayList<>();
        // When aarDir is missing, the list stays empty: nothing is unpacked and aapt gets only the
        // app's own resources.
        if (Files.isDirectory(aarDir)) {
            try (Stream<Path> files = Files.list(aarDir)) {
                // Sorting by path keeps the order the same on every run. When two AARs ship the
                // same class file, the one later in this order wins, because unjar replaces
                // existing files.
                files.filter(f -> f.toString().endsWith(".aar")).sorted().forEach(aars::add);
            }
        }
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry entry : zip.stream().toList()) {
                    String name = entry.getName();
                    // Takes classes.jar and any jar under libs/, nested folders included, since
                    // only the prefix and the suffix are checked.
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            unjar(in, classesDir);
                        }
                    }
                }
            }
        }
        if (args[0].equals("resources")) {
            resources(aars, Paths.get(args[3]), args[4], args[5], Paths.get(args[6]), args[7], args[8]);
        }
    }

    private static void unjar(InputStream jar, Path target) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            String name = entry.getName();
            // META-INF entries are dropped except .kotlin_module files: META-INF/MANIFEST.MF is
            // skipped, while META-INF/x.kotlin_module is copied.
            boolean meta = name.startsWith("META-INF/") && !name.endsWith(".kotlin_module");
            if (entry.isDirectory() || meta || name.equals("module-info.class")) continue;
            Path out = target.resolve(name);
            Files.createDirectories(out.getParent());
            // A read from a ZipInputStream stops at the end of the current entry, so each copy
            // takes one file and the loop moves on to the next entry.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Unpacks each AAR's res/ into its own folder under workDir and collects the library package
     * names from the AAR manifests. It then runs aapt once, with the app's resources first and the
     * library folders after them.
     */
    private static void resources(List<Path> aars, Path workDir, String manifest, String resDir,
                                  Path genDir, String apk, String androidJar) throws Exception {
        List<String> packages = new ArrayList<>();
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "-J", genDir.toString(), "-M", manifest, "-S", resDir, "--auto-add-overlay"));
        for (Path aar : aars) {
            // For example, libs/foo-1.0.aar unpacks to workDir/foo-1.0/res.
            Path res = workDir.resolve(aar.getFileName().toString().replace(".aar", "")).resolve("res");
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry entry : zip.stream().toList()) {
                    String name = entry.getName();
                    if (name.equals("AndroidManifest.xml")) {
                        String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher m = PACKAGE.matcher(text);
                        // A package named by two AARs is listed once.
                        if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                    } else if (name.startsWith("res/") && !entry.isDirectory()) {
                        // Strips the four characters of "res/", so res/values/values.xml lands at
                        // <res>/values/values.xml.
                        Path out = res.resolve(name.substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] bytes = zip.getInputStream(entry).readAllBytes();
                        // Only XML is rewritten; images and other files are copied byte for byte.
                        if (name.endsWith(".xml")) bytes = rewrite(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        Files.write(out, bytes);
                        hasRes = true;
                    }
                }
            }
            // An AAR without resources adds no -S folder, though its package still goes to
            // --extra-packages.
            if (hasRes) command.addAll(List.of("-S", res.toString()));
        }
        Files.createDirectories(genDir);
        // The packages are joined with colons, as in a.b:c.d, so aapt also writes an R class for
        // each library package.
        if (!packages.isEmpty()) command.addAll(List.of("--extra-packages", String.join(":", packages)));
        command.addAll(List.of("-I", androidJar, "-F", apk));
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed: " + command);
    }

    /** What aapt v1 can't read in newer AARs' resources. */
    private static String rewrite(String xml) {
        // Short <id/> tags become <item type="id"> elements, and clipToOutline items and lStar
        // attr declarations are removed. System colour references and app-widget dimension
        // references become fixed literal values.
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<item name=\"android:clipToOutline\">[^<]*</item>", "")
                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                .replaceAll("@android:color/system_[A-Za-z0-9_]+", "#FF808080")
                .replaceAll("@android:dimen/system_app_widget_[A-Za-z0-9_]+", "16dp");
    }
}
