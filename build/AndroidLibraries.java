/*
 * Unpacks each compile AAR's classes.jar classes into target/classes and each test AAR's into
 * target/test-classes, and puts every other entry in a numbered target/aar folder. While the
 * compile AARs are unpacked, main gathers their res folders and manifest packages. One aapt run
 * then writes R for the app and for every library package into generated-sources/r, along with
 * app.ap_, and a nonzero exit stops the build.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (generate-sources): Maven puts no AAR on a class path, so this unpacks each AAR's
 * classes into the build output, and runs aapt once over the app's and the AARs' resources to
 * make R and the resource package that Robolectric loads.
 * Arguments: basedir, the compile AARs and the test-only AARs (path-separated lists).
 */
public class AndroidLibraries {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        // One counter spans both loops, so folders never collide: two compile AARs take aar/0 and
        // aar/1, then the first test AAR takes aar/2.
        int n = 0;
        for (String aar : paths(args, 1)) {
            Path res = target.resolve("aar/" + n++);
            unpack(aar, target.resolve("classes"), res);
            if (Files.isDirectory(res.resolve("res"))) {
                command.add("-S");
                command.add(res.resolve("res").toString());
            }
            // Every AAR must have AndroidManifest.xml at its root, or readString throws and the
            // build stops.
            Matcher m = PACKAGE.matcher(Files.readString(res.resolve("AndroidManifest.xml")));
            // find takes the first package attribute; a manifest with none adds no package.
            if (m.find()) {
                packages.add(m.group(1));
            }
        }
        // Test AARs give classes only: their resources never reach aapt and their packages get no
        // R.
        for (String aar : paths(args, 2)) {
            unpack(aar, target.resolve("test-classes"), target.resolve("aar/" + n++));
        }
        command.addAll(List.of("-A", base.resolve("src/main/assets").toString(),
                "-J", target.resolve("generated-sources/r").toString(),
                "--extra-packages", String.join(":", packages),
                "-F", target.resolve("app.ap_").toString()));
        Files.createDirectories(target.resolve("generated-sources/r"));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }
    }

    /**
     * Keeps only entries ending in .aar, so jars in the same list are dropped: on Unix
     * "a.jar:b.aar" gives [b.aar]. A missing argument gives an empty list.
     */
    private static List<String> paths(String[] args, int index) {
        List<String> list = new ArrayList<>();
        if (args.length > index) {
            for (String path : args[index].split(File.pathSeparator)) {
                if (path.endsWith(".aar")) {
                    list.add(path);
                }
            }
        }
        return list;
    }

    /** Copies the classes of the AAR's classes.jar into classes, and the rest of it into dir. */
    private static void unpack(String aar, Path classes, Path dir) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                if (entry.isDirectory()) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    // Only the root classes.jar is expanded; any other jar is copied as a plain
                    // file.
                    if (entry.getName().equals("classes.jar")) {
                        unpackJar(in, classes);
                    } else {
                        copy(in, dir.resolve(entry.getName()));
                    }
                }
            }
        }
    }

    private static void unpackJar(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                // Files.copy stops at the end of the current entry, so getNextEntry then moves on
                // to the next one.
                copy(in, classes.resolve(entry.getName()));
            }
        }
    }

    /**
     * REPLACE_EXISTING lets a rerun, or two AARs holding the same path, overwrite instead of
     * failing; the last copy wins.
     */
    private static void copy(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
