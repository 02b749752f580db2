// Build helper run by exec-maven-plugin as a single-file Java program (java tools/AndroidPrep.java ...).
// No Android SDK: uses Debian's aapt2 (package "aapt") and framework-res.apk (package "android-framework-res").
//
//  1. unzips every AAR that maven-dependency-plugin copied to target/aars/{main,test} into target/aar/<name>/
//     and jetifies each library that isn't AndroidX itself, as Android's build does for an AndroidX app
//     (android.enableJetifier): its support-library references become AndroidX ones (jetifier-processor, run with
//     the exec plugin's dependencies on the class path)
//  2. puts their classes on the class path: main AARs' classes.jar (+ libs/*.jar) are extracted into
//     target/classes, test-only AARs' (e.g. androidx.test:monitor) into target/test-classes
//  3. aapt2 compile: each main AAR's res/ (cached by timestamp) and the app's src/main/res
//  4. aapt2 link against framework-res.apk, libraries as overlays (--auto-add-overlay), the app last, with
//     --extra-packages for every AAR that has resources -> target/resources.ap_ + R.java for the app and each AAR
//  5. writes target/test-classes/com/android/tools/test_config.properties so Robolectric (binary resources
//     mode, its default) finds the manifest, the resource APK and the package.
//
// Arguments: key=value pairs: basedir, framework, aapt2 (default "aapt2"), package (default: manifest package)
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

public class AndroidPrep {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
        base = Paths.get(a.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
        target = base.resolve("target");
        Path framework = Paths.get(a.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
        String aapt2 = a.getOrDefault("aapt2", "aapt2");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        if (!Files.isRegularFile(framework))
            die("missing " + framework + ": run `apt-get install -y aapt android-framework-res` (Debian/Ubuntu)");
        String pkg = a.get("package");
        if (pkg == null || pkg.isEmpty()) pkg = manifestPackage(manifest);

        Path aarOut = target.resolve("aar"), flats = target.resolve("aapt"), gen = target.resolve("generated-sources/r");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Files.createDirectories(flats);

        List<Path> mainAars = list(target.resolve("aars/main"), ".aar");
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> testAars = list(target.resolve("aars/test"), ".aar").stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        List<String> extraPackages = new ArrayList<>();
        List<Path> libFlats = new ArrayList<>();
        for (Path aar : mainAars) {
            Path dir = unpackAar(aar, aarOut, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path z = flats.resolve(name(aar) + ".zip");
                if (!Files.exists(z) || Files.getLastModifiedTime(z).compareTo(Files.getLastModifiedTime(aar)) < 0)
                    run(aapt2, "compile", "--dir", res.toString(), "-o", z.toString());
                libFlats.add(z);
            }
            Path rtxt = dir.resolve("R.txt");
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String p = manifestPackage(dir.resolve("AndroidManifest.xml"));
                // androidx.asynclayoutinflater's R$drawable is a first-commit source file: no generated R may clash with it
                if (!p.equals(pkg) && !extraPackages.contains(p) && !p.equals("androidx.asynclayoutinflater")) extraPackages.add(p);
            }
        }
        for (Path aar : testAars) unpackAar(aar, aarOut, testClasses);

        Path appZip = flats.resolve("app.zip");
        Files.deleteIfExists(appZip);
        if (Files.isDirectory(appRes)) run(aapt2, "compile", "--dir", appRes.toString(), "-o", appZip.toString());

        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        List<String> link = new ArrayList<>(List.of(aapt2, "link", "-I", framework.toString(),
                "--manifest", manifest.toString(), "-o", apk.toString(), "--java", gen.toString(),
                "--custom-package", pkg, "--auto-add-overlay"));
        if (!extraPackages.isEmpty()) { link.add("--extra-packages"); link.add(String.join(":", extraPackages)); }
        if (Files.isDirectory(assets)) { link.add("-A"); link.add(assets.toString()); }
        for (Path z : libFlats) { link.add("-R"); link.add(z.toString()); }   // libraries: overlays
        if (Files.exists(appZip)) { link.add("-R"); link.add(appZip.toString()); } // app last = wins
        run(link.toArray(new String[0]));

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", manifest.toString());
        p.setProperty("android_merged_assets", assets.toString());
        p.setProperty("android_resource_apk", apk.toString());
        p.setProperty("android_custom_package", pkg);
        try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "written by tools/AndroidPrep.java"); }
        System.out.println("[AndroidPrep] " + mainAars.size() + " main AARs, " + testAars.size() + " test AARs, "
                + libFlats.size() + " resource sets, R for " + pkg + " + " + extraPackages.size() + " packages");
    }

    static String name(Path aar) { String n = aar.getFileName().toString(); return n.substring(0, n.length() - 4); }

    /** Unzip aar into aarOut/name (once per AAR timestamp); extract classes.jar and libs/*.jar into classesDir. */
    static Path unpackAar(Path aar, Path aarOut, Path classesDir) throws IOException {
        Path dir = aarOut.resolve(name(aar));
        Path stamp = dir.resolve(".unpacked");
        Path stamp2 = classesDir.resolve(".aar-" + name(aar));
        boolean fresh = Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0;
        if (!fresh) {
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, e -> true);
            if (!manifestPackage(dir.resolve("AndroidManifest.xml")).matches("androidx\\..*|com\\.google\\.android\\.material"))
                unzip(Files.newInputStream(jetify(aar)), dir, e -> true);
            Files.writeString(stamp, "");
        }
        if (!Files.exists(stamp2) || !fresh) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            jars.addAll(list(dir.resolve("libs"), ".jar"));
            for (Path j : jars)
                unzip(Files.newInputStream(j), classesDir, e -> !e.equalsIgnoreCase("META-INF/MANIFEST.MF"));
            Files.createDirectories(classesDir);
            Files.writeString(stamp2, "");
        }
        return dir;
    }

    /** The AAR with its support-library references rewritten to AndroidX, in target/jetified (unchanged where it has none). */
    static Path jetify(Path aar) throws IOException {
        Path out = target.resolve("jetified").resolve(aar.getFileName());
        Files.createDirectories(out.getParent());
        Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS()).transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, true);
        return out;
    }

    static void unzip(InputStream in, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                if (!keep.test(e.getName())) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest));
        if (!m.find()) die("no package attribute in " + manifest);
        return m.group(1);
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    static void run(String... cmd) throws IOException, InterruptedException {
        Process pr;
        try {
            pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            die("cannot run " + cmd[0] + " (" + e.getMessage() + "): run `apt-get install -y aapt android-framework-res`");
            return;
        }
        String out = new String(pr.getInputStream().readAllBytes());
        int rc = pr.waitFor();
        if (rc != 0) die(String.join(" ", cmd).replaceAll("(.{400}).*", "$1...") + "\nexit " + rc + ":\n" + out);
        if (!out.isBlank()) System.out.print(out);
    }

    static void die(String msg) { System.err.println("[AndroidPrep] ERROR: " + msg); System.exit(1); }
}
