/*
 * Build step run by exec-maven-plugin as a JDK single-file program (java tools/AarPrep.java key=value ...).
 * Plain JDK, no dependencies. It
 *   1. unpacks every AAR copied by maven-dependency-plugin into <aars>/<artifactId-version>/
 *      (Maven's unpack goals cannot: plexus-archiver has no "aar" unarchiver),
 *   2. unzips each AAR's classes.jar and libs/*.jar into the class output dir (main or test),
 *   3. rewrites <id name="x"/> (written by AGP, unknown to aapt 1) to <item type="id" name="x"/>,
 *   4. builds the compat framework package (extra -I with attributes newer than API 29, e.g. android:lStar),
 *   5. runs aapt once: R.java for the app and every AAR package (--extra-packages) and the resource APK
 *      (with the app's assets),
 *   6. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
 */
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AarPrep {
    /**
     * Captures the package attribute of the manifest element even with other attributes before it
     * and line breaks in between (DOTALL); [^>] keeps the match inside the opening tag.
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);
    /**
     * Matches both <id name="x"/> and the empty <id name="x"></id>, capturing x; name must be the
     * only attribute, so an id tag with others is left unchanged.
     */
    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new LinkedHashMap<>();
        for (String arg : args) {
            // Each argument is split at its first '=', so a value may itself contain '='; a
            // repeated key keeps its last value.
            int eq = arg.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("expected key=value: " + arg);
            a.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        String aapt = a.getOrDefault("aapt", "aapt");
        Path target = Paths.get(req(a, "target"));
        Path aars = target.resolve("aars");

        // 1-3: main AARs -> target/aars/<name>, classes -> target/classes; test AARs -> target/test-classes
        deleteTree(aars);
        // Only target/aars is emptied first, so a library that is no longer copied leaves no stale
        // res directory in the -S list; the test AARs' result is unused, only their jars in
        // testClasses matter.
        List<Path> mainAars = unpackAll(Paths.get(req(a, "mainAarZips")), aars, Paths.get(req(a, "classes")));
        unpackAll(Paths.get(req(a, "testAarZips")), target.resolve("test-aars"), Paths.get(req(a, "testClasses")));

        List<String> resArgs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Only main AARs contribute resources and packages, in the sorted file-name order from
        // unpackAll, which also sets their -S priority after the app's res.
        for (Path aar : mainAars) {
            Path res = aar.resolve("res");
            if (Files.isDirectory(res)) {
                fixIdTags(res);
                resArgs.add("-S");
                resArgs.add(res.toString());
            }
            Path manifest = aar.resolve("AndroidManifest.xml");
            if (Files.isRegularFile(manifest)) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest));
                // The first package attribute of each manifest is taken, and a package shared by
                // two AARs is listed once, so --extra-packages has no duplicates.
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }

        // 4: compat framework package: `aapt package -x` gives package id 0x01 ("android")
        Path compatApk = target.resolve("aapt-compat.apk");
        Path compat = Paths.get(req(a, "compatDir"));
        // The compat APK must exist before the main run because it is passed there as a second -I
        // next to the framework.
        run(List.of(aapt, "package", "-f", "-x", "-M", compat.resolve("AndroidManifest.xml").toString(),
                "-S", compat.resolve("res").toString(), "-F", compatApk.toString()));

        // 5: one aapt run for app + libraries. -S order = priority (app first, then AARs).
        Path rDir = Paths.get(req(a, "rDir"));
        // rDir is recreated empty so R.java files of packages no longer present are not left
        // behind to be compiled.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", req(a, "manifest"),
                "-I", req(a, "framework"),
                "-I", compatApk.toString(),
                "-S", req(a, "res")));
        cmd.addAll(resArgs);
        if (Files.isDirectory(Paths.get(a.getOrDefault("assets", "")))) {
            cmd.add("-A");
            cmd.add(a.get("assets"));
        }
        // Packages are joined with ':' so aapt writes an R.java for each library package alongside
        // the app's own.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // -J puts the R.java sources under rDir; -F writes the resource APK that the test config
        // below points to.
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        run(cmd);

        // 6: Robolectric reads /com/android/tools/test_config.properties from the test class path
        Path cfg = Paths.get(req(a, "testClasses"), "com", "android", "tools", "test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", Paths.get(req(a, "manifest")).toAbsolutePath().toString());
        p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        p.setProperty("android_custom_package", req(a, "package"));
        // android_merged_assets is set whenever the key is given, independent of whether -A was
        // passed to aapt above.
        if (a.containsKey("assets")) {
            p.setProperty("android_merged_assets", Paths.get(a.get("assets")).toAbsolutePath().toString());
        }
        // Properties.store escapes anything outside ISO-8859-1, the encoding Properties.load uses
        // when reading from a stream.
        try (Writer w = Files.newBufferedWriter(cfg, StandardCharsets.ISO_8859_1)) {
            p.store(w, "generated by tools/AarPrep.java");
        }
        // copy-dependencies re-copies them next build; deleting them keeps AARs of old versions out
        deleteTree(Paths.get(req(a, "mainAarZips")));
        deleteTree(Paths.get(req(a, "testAarZips")));
        // Files.size needs the APK to exist, so a run that produced no file throws here instead of
        // only printing.
        System.out.println("[AarPrep] " + mainAars.size() + " AARs, " + packages.size()
                + " library R packages, " + apk.getFileName() + " " + Files.size(apk) + " bytes");
    }

    /**
     * An empty value counts as missing, so "key=" with nothing after fails just like an absent
     * key.
     */
    private static String req(Map<String, String> a, String key) {
        String v = a.get(key);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing argument " + key + "=...");
        return v;
    }

    /** Unpacks each *.aar of zipDir into outDir/<file name without .aar>, and its jars into classesDir. */
    private static List<Path> unpackAll(Path zipDir, Path outDir, Path classesDir) throws IOException {
        List<Path> result = new ArrayList<>();
        // A missing zip directory gives an empty list, so a scope with no AARs leaves nothing to
        // unpack and the build goes on.
        if (!Files.isDirectory(zipDir)) return result;
        List<Path> zips;
        try (Stream<Path> s = Files.list(zipDir)) {
            // Sorting fixes the unpack order, the jar overwrite order and the -S order to be the
            // same on every run.
            zips = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path zip : zips) {
            String name = zip.getFileName().toString();
            // Cuts the four characters of ".aar", e.g. lib-1.0.aar unpacks into outDir/lib-1.0.
            Path dir = outDir.resolve(name.substring(0, name.length() - 4));
            unzip(zip, dir, false);
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            // All jars land in one classes directory; a class present in two jars keeps the copy
            // from the later one, because each copy replaces an existing file.
            for (Path jar : jars) unzip(jar, classesDir, true);
            result.add(dir);
        }
        return result;
    }

    private static void unzip(Path zip, Path dest, boolean isJar) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = root.resolve(e.getName()).normalize();
                // Each entry is resolved against the absolute, normalized root and rejected if it
                // leaves it, so a name with ../ cannot write outside dest.
                if (!out.startsWith(root)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else if (!(isJar && e.getName().equals("META-INF/MANIFEST.MF"))) {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the zip stream only up to the end of the current entry, so
                    // the loop goes on with the next one.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt 1 only knows <item type="id" name="x"/>; AGP writes <id name="x"/> into AARs. */
    private static void fixIdTags(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files whose parent directory name starts with values (values, values-v21,
            // ...) are checked; layouts and drawables are left alone.
            for (Path f : s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String xml = Files.readString(f);
                // E.g. <id name="a"/> becomes <item type="id" name="a"/>; the file is rewritten
                // only if something changed.
                String fixed = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
                if (!fixed.equals(xml)) Files.writeString(f, fixed);
            }
        }
    }

    private static void run(List<String> cmd) throws IOException, InterruptedException {
        // stderr is merged into stdout and read in full before waitFor, so aapt cannot block on a
        // full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        int rc = p.waitFor();
        String text = new String(out, StandardCharsets.UTF_8);
        // aapt warns about the compat package's entry count ("ResTable_typeSpec entry count inconsistent",
        // "entry index(1607) is beyond type entryCount(1543)"): harmless, filter it out.
        String shown = text.lines()
                .filter(l -> !l.contains("entry count inconsistent") && !l.contains("is beyond type entryCount"))
                .collect(Collectors.joining(System.lineSeparator()));
        if (!shown.isBlank()) System.out.println(shown);
        // A non-zero exit throws only after the output is shown, with the whole command line in
        // the message.
        if (rc != 0) throw new IllegalStateException("failed (exit " + rc + "): " + String.join(" ", cmd));
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, so every directory is already empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
