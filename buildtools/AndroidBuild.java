/*
 * Prepares an Android project for a plain JVM build: main reads the command line, unpacks each
 * AAR's jars and resources, mirrors the Java sources into the compiled root, then runs aapt and
 * rewrites what it produced. The static base and target paths are set first in main and every
 * other method resolves against them, so main has to run before any of them. AAR XML is rewritten
 * before aapt sees it, and the framework attributes taken out of it are noted in .newer-attrs
 * files that addNewerAttrs later reads back into the generated R source. TypeSwap works on both
 * sides of aapt: it renumbers the pinned ids going in, and the binary table, compiled XML and R
 * text coming out.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android steps of the Maven build (run by exec-maven-plugin in generate-sources):
 * 1. unzips the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their
 *    classes.jar and libs/*.jar into target/classes (test-only ones into target/test-classes),
 *    their res/ into target/aar-res (rewritten where Debian's aapt v1 can't read the syntax);
 * 2. copies src/main/java, less the files named in left-out.txt, to target/generated-sources/app,
 *    the source root that kotlinc and javac compile;
 * 3. links src/main/res and the AARs' res with aapt into target/resources.ap_ (read by
 *    Robolectric) and writes the R classes: the app's package in full, every other package
 *    (the code's R imports and each AAR's package) as a subclass of it. The ids that the code
 *    writes as numbers put attr at type 0x04 and anim at 0x01, while aapt v1 insists on attr as
 *    type 0x01: TypeSwap swaps the two type ids in the pins before aapt and in everything aapt
 *    wrote after it.
 * Arguments: project dir, framework-res.apk, the app's package, the other R packages (a:b:c).
 */
public class AndroidBuild {
    /**
     * Absolute project directory from the first argument, so later resolves don't depend on the
     * working directory.
     */
    static Path base;
    /**
     * base/target, the root of every file this build writes.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String framework = args[1];
        String appPackage = args[2];
        Set<String> rPackages = new LinkedHashSet<>();
        // Blank pieces are skipped, so an empty argument or "a::b" adds nothing; the LinkedHashSet
        // keeps the given order and drops repeats, e.g. "x:y:x" gives [x, y]. Fewer than four
        // arguments throw before anything is written.
        for (String p : args[3].split(":")) if (!p.isBlank()) rPackages.add(p.trim());

        List<Path> resDirs = new ArrayList<>();
        Set<String> mainAars = new HashSet<>();
        // With target/classes gone, all unpacked AAR folders are wiped too, along with their
        // .newer-attrs notes, so addNewerAttrs only reads notes from this unpack.
        if (!Files.isDirectory(target.resolve("classes"))) deleteTree(target.resolve("aar-res"));
        // Main AARs go into target/classes and add their res folders and R packages; their names
        // are kept so the test loop below skips them.
        for (Path aar : list(target.resolve("aars/main"))) {
            mainAars.add(aar.getFileName().toString());
            String pkg = unzipAar(aar, target.resolve("classes"), resDirs);
            if (pkg != null) rPackages.add(pkg);
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            if (!mainAars.contains(aar.getFileName().toString())) {
                // resDirs is null here, so a test-only AAR's resources are not linked and its
                // package is not used.
                unzipAar(aar, target.resolve("test-classes"), null);
            }
        }
        // Must follow the unpack loops, because link uses the resDirs and packages they collected.
        syncSources();
        link(framework, appPackage, rPackages, resDirs);
    }

    /**
     * Returns an empty list when the folder is missing; sorting by name fixes the order of the -S
     * folders passed to aapt, whatever order the file system lists them in.
     */
    static List<Path> list(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) {
            for (Path p : ds) out.add(p);
        }
        out.sort(Comparator.naturalOrder());
        return out;
    }

    /** Unzips one AAR; returns the package of its manifest when it has resources (an R.txt). */
    static String unzipAar(Path aar, Path classesDir, List<Path> resDirs) throws IOException {
        // Only a trailing ".aar" is removed, e.g. "lib.aar" unpacks to target/aar-res/lib.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path out = target.resolve("aar-res").resolve(name);
        Path stamp = out.resolve(".done");
        String size = String.valueOf(Files.size(aar));
        // The stamp holds the AAR's byte size: the AAR is unpacked again when the stamp is
        // missing, the size differs, or the classes folder is gone.
        boolean fresh = !Files.exists(stamp) || !Files.readString(stamp).equals(size) || !Files.isDirectory(classesDir);
        String pkg = null;
        boolean hasR = false;
        if (fresh) {
            // Clearing first removes files of an earlier unpack, including the .newer-attrs note
            // that dropNewerAttrs appends to.
            deleteTree(out);
            Files.createDirectories(out);
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                ZipEntry e;
                while ((e = zin.getNextEntry()) != null) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // The nested jar is read straight from the AAR stream; unzipJar does not
                        // close the stream it wraps, so this loop continues with the next AAR
                        // entry.
                        unzipJar(zin, classesDir);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        // The entry path is kept under out, e.g. res/values/values.xml lands in
                        // out/res/values/values.xml.
                        Path dest = out.resolve(n);
                        Files.createDirectories(dest.getParent());
                        Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // Runs only on a fresh unpack, so rewrites are never applied twice; the stamp is
            // written afterwards, so a failure before it leaves no stamp and the next run unpacks
            // again.
            if (Files.isDirectory(out.resolve("res"))) rewriteRes(out.resolve("res"));
            Files.writeString(stamp, size);
        }
        if (Files.exists(out.resolve("AndroidManifest.xml"))) {
            // Read on every run, fresh or not: the first package="..." in the manifest, otherwise
            // pkg stays null.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
            if (m.find()) pkg = m.group(1);
        }
        // An AAR whose R.txt is missing or empty returns null, so no R subclass is written for its
        // package.
        hasR = Files.exists(out.resolve("R.txt")) && Files.size(out.resolve("R.txt")) > 0;
        // Test AARs pass null and add no folder; main AARs add their res folder whether or not
        // they have an R.txt.
        if (resDirs != null && Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
        return hasR ? pkg : null;
    }

    static void unzipJar(InputStream jar, Path classesDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory()) continue;
            // Skips the jar manifest, top-level META-INF signature files and module-info classes.
            if (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                    || n.endsWith("module-info.class")) continue;
            // a class that stubs/ writes anew takes the place of the library's (with its inner classes)
            if (n.endsWith(".class") && Files.exists(base.resolve("stubs").resolve(n.replaceAll("(\\$.*)?\\.class$", ".java")))) continue;
            Path dest = classesDir.resolve(n);
            Files.createDirectories(dest.getParent());
            // Reads only the current entry's bytes from the stream.
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Rewrites the AAR resource syntax that aapt v1 rejects. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // All XML files are listed before any is changed, so both passes below see the same
            // set.
            files = s.filter(Files::isRegularFile).filter(p -> p.toString().endsWith(".xml")).toList();
        }
        java.util.Map<String, String> macros = new java.util.HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            // Macros are gathered from every values* folder before the second pass, so a macro
            // defined in one file is replaced in any other; for a repeated name the last file read
            // wins.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = Files.readString(f, StandardCharsets.UTF_8);
            String t = s;
            // By folder name, so values-v21 counts as a values folder too.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // The definitions are dropped here, after being collected in the first pass.
                t = macro.matcher(t).replaceAll("");
                // res.getParent() is the AAR's unpack folder, where the .newer-attrs note is
                // written.
                t = dropNewerAttrs(t, res.getParent());
                // e.g. <dimen name="w">50%</dimen> becomes <item name="w" type="dimen"
                // format="fraction">50%</item>.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // Each attr tag naming an android: attribute loses its format, e.g. <attr
                // name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>; quoteReplacement keeps any $ or \ in the tag literal.
                Matcher a = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(t);
                StringBuilder sb = new StringBuilder();
                while (a.find()) {
                    a.appendReplacement(sb, Matcher.quoteReplacement(a.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                }
                a.appendTail(sb);
                t = sb.toString();
            } else {
                // Outside values folders, "@id/x" becomes "@+id/x", which declares the id where it
                // is used.
                t = t.replace("\"@id/", "\"@+id/");
            }
            for (java.util.Map.Entry<String, String> e : macros.entrySet()) {
                // Only references followed by a closing quote are replaced, e.g. "@macro/m"
                // becomes "v" when macro m holds v.
                t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            }
            // Only changed files are written, so the others keep their times.
            if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
        }
    }

    /** Framework attributes newer than framework-res.apk (API 29) that AARs name in a styleable: their ids at API 31. */
    static final java.util.Map<String, Integer> NEWER_ATTRS = java.util.Map.of("lStar", 0x0101056c);

    /** Takes the newer framework attributes out of each styleable (aapt can't link them) and notes where they were. */
    static String dropNewerAttrs(String t, Path aarOut) throws IOException {
        // DOTALL lets a body span lines; the lazy match keeps each styleable separate.
        Matcher ds = Pattern.compile("<declare-styleable name=\"([^\"]+)\">(.*?)</declare-styleable>", Pattern.DOTALL).matcher(t);
        StringBuilder sb = new StringBuilder();
        StringBuilder noted = new StringBuilder();
        while (ds.find()) {
            String body = ds.group(2);
            for (String attr : NEWER_ATTRS.keySet()) {
                // Removes the self-closing tag, e.g. <attr name="android:lStar"/> inside styleable
                // S is dropped and noted as the line "S\tlStar".
                String b = body.replaceAll("<attr [^>]*name=\"android:" + attr + "\"[^>]*/>", "");
                if (!b.equals(body)) {
                    noted.append(ds.group(1)).append('\t').append(attr).append('\n');
                    body = b;
                }
            }
            // The styleable is rebuilt with its edited body; quoteReplacement keeps $ and \ in it
            // literal.
            ds.appendReplacement(sb, Matcher.quoteReplacement("<declare-styleable name=\"" + ds.group(1) + "\">" + body + "</declare-styleable>"));
        }
        ds.appendTail(sb);
        if (noted.length() > 0) {
            // Appended because several values files of one AAR may each add lines; unzipAar clears
            // the folder before a fresh unpack, so notes don't pile up across runs.
            Files.writeString(aarOut.resolve(".newer-attrs"), noted.toString(), java.nio.file.StandardOpenOption.CREATE,
                    java.nio.file.StandardOpenOption.APPEND);
        }
        return sb.toString();
    }

    /** Puts the newer framework attributes back into the R styleables, where aapt with a newer framework would have them. */
    static String addNewerAttrs(String r) throws IOException {
        List<Path> notes;
        // Without unpacked AARs the R source is returned unchanged.
        if (!Files.isDirectory(target.resolve("aar-res"))) return r;
        // Depth 2 reaches exactly aar-res/<name>/.newer-attrs.
        try (Stream<Path> s = Files.walk(target.resolve("aar-res"), 2)) {
            notes = s.filter(p -> p.getFileName().toString().equals(".newer-attrs")).toList();
        }
        for (Path note : notes) {
            // The set drops repeated lines, so a styleable noted twice gets the attribute once.
            for (String line : new LinkedHashSet<>(Files.readAllLines(note))) {
                if (line.isBlank()) continue;
                String styleable = line.split("\t")[0];
                String attr = line.split("\t")[1];
                int id = NEWER_ATTRS.get(attr);
                // A styleable whose int[] array is not in the app's R is skipped.
                Matcher a = Pattern.compile("(public static final int\\[\\] " + styleable + " = \\{)([^}]*)(\\};)").matcher(r);
                if (!a.find()) continue;
                List<Long> ids = new ArrayList<>();
                // Long.decode reads the 0x... literals; the new id goes before the first larger
                // one, e.g. {0x01010098, 0x7f040001} with 0x0101056c gives pos 1 and {0x01010098,
                // 0x0101056c, 0x7f040001}.
                for (String x : a.group(2).split(",")) if (!x.isBlank()) ids.add(Long.decode(x.trim()));
                int pos = 0;
                while (pos < ids.size() && ids.get(pos) < id) pos++;
                ids.add(pos, (long) id);
                StringBuilder arr = new StringBuilder();
                for (long x : ids) arr.append(arr.length() == 0 ? "\n            " : ", ").append(String.format("0x%08x", x));
                // The array is written back in 0x%08x form, followed by a new index constant
                // S_android_lStar = pos.
                r = r.substring(0, a.start()) + a.group(1) + arr + "\n        " + a.group(3)
                        + "\n        public static final int " + styleable + "_android_" + attr + " = " + pos + ";" + r.substring(a.end());
                Matcher f = Pattern.compile("(public static final int " + styleable + "_\\w+ = )(\\d+);").matcher(r);
                StringBuilder sb = new StringBuilder();
                while (f.find()) {
                    int v = Integer.parseInt(f.group(2));
                    boolean added = f.group().contains("_android_" + attr + " =");
                    // Every other index of the styleable at or above pos moves up one, e.g. with
                    // pos 1, S_foo = 1 becomes 2 while S_bar = 0 stays; the constant just added
                    // keeps pos.
                    f.appendReplacement(sb, Matcher.quoteReplacement(f.group(1) + (v >= pos && !added ? v + 1 : v) + ";"));
                }
                f.appendTail(sb);
                r = sb.toString();
            }
        }
        return r;
    }

    /** Copies src/main/java less left-out.txt to the compiled source root, keeping times. */
    static void syncSources() throws IOException {
        Path src = base.resolve("src/main/java");
        Path dest = target.resolve("generated-sources/app");
        Set<String> leftOut = new HashSet<>();
        Path list = base.resolve("left-out.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Entries are paths relative to src/main/java, with or without that prefix; blank
                // lines and # lines are ignored.
                leftOut.add(line.replaceFirst("^src/main/java/", ""));
            }
        }
        Set<String> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Forward slashes, so relative paths match the left-out entries on any platform.
                String rel = src.relativize(p).toString().replace('\\', '/');
                if (leftOut.contains(rel)) continue;
                wanted.add(rel);
                Path d = dest.resolve(rel);
                // A copy with the same modification time and size is left alone; COPY_ATTRIBUTES
                // below carries the source's time over, which makes this check hold on the next
                // run.
                if (Files.exists(d) && Files.getLastModifiedTime(d).equals(Files.getLastModifiedTime(p))
                        && Files.size(d) == Files.size(p)) continue;
                Files.createDirectories(d.getParent());
                Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        if (Files.isDirectory(dest)) {
            List<Path> stale;
            try (Stream<Path> s = Files.walk(dest)) {
                stale = s.filter(Files::isRegularFile)
                        .filter(p -> !wanted.contains(dest.relativize(p).toString().replace('\\', '/'))).toList();
            }
            // Removes copies whose source was deleted or newly left out; empty folders stay.
            for (Path p : stale) Files.delete(p);
        }
    }

    static void link(String framework, String appPackage, Set<String> rPackages, List<Path> resDirs) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        // Cleared each run, so R files of packages no longer listed are gone.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -J names where aapt writes the R sources and -F the packaged resources file.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework, "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            cmd.add("-S");
            // The app's res goes through a copy in target/app-res, so the ids pinned in
            // public*.xml reach aapt swapped while src/main/res stays as written.
            cmd.add(TypeSwap.copyRes(base.resolve("src/main/res"), target.resolve("app-res")).toString());
        }
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        // aapt's error stream is merged in and read to the end before waitFor, so a full output
        // pipe can't stall the process.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(log);
            throw new IllegalStateException("aapt failed");
        }
        // Puts the binary output back into the code's numbering, in place.
        TypeSwap.rewriteApk(target.resolve("resources.ap_"));
        // e.g. package a.b gives gen/a/b/R.java.
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        // The swap runs first, so addNewerAttrs sorts the inserted id against the final numbers.
        String r = addNewerAttrs(TypeSwap.swapInText(Files.readString(appR)));
        // the other packages' R classes extend the app's, so its classes are left open
        r = r.replace("public final class R {", "public class R {")
             .replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> types = new ArrayList<>();
        // Nested R class names such as attr or styleable, read after they were opened up above.
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) types.add(m.group(1));
        // Each other package gets an R that extends the app's, with one empty nested class per
        // type extending the app's, so its constants are reached through inheritance.
        for (String pkg : rPackages) {
            if (pkg.equals(appPackage)) continue;
            StringBuilder sb = new StringBuilder("/* Generated by buildtools/AndroidBuild.java: the resources of ")
                    .append(appPackage).append(", linked together. */\npackage ").append(pkg)
                    .append(";\n\npublic class R extends ").append(appPackage).append(".R {\n");
            for (String t : types) {
                sb.append("    public static class ").append(t).append(" extends ")
                  .append(appPackage).append(".R.").append(t).append(" {}\n");
            }
            sb.append("}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order lists children before their parents, so each folder is empty when
            // deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x);
        }
    }

    /** Swaps resource type ids 0x01 and 0x04 of the app's package (0x7f) before and after aapt. */
    static final class TypeSwap {
        /**
         * The two type ids that change places within package 0x7f.
         */
        static final int A = 0x01, B = 0x04;

        /**
         * e.g. 0x7f010003 becomes 0x7f040003 and back; ids of other packages, such as 0x01010000,
         * pass unchanged.
         */
        static int swap(int v) {
            if ((v >>> 24) != 0x7f) return v;
            int t = (v >> 16) & 0xff;
            if (t == A) return (v & 0xff00ffff) | (B << 16);
            if (t == B) return (v & 0xff00ffff) | (A << 16);
            return v;
        }

        static String swapInText(String s) {
            // Matches 0x7f01 or 0x7f04 followed by four hex digits, e.g. 0x7f040012 becomes
            // 0x7f010012.
            Matcher m = Pattern.compile("0x7f0([14])([0-9a-fA-F]{4})").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "4" : "1") + m.group(2));
            m.appendTail(sb);
            return sb.toString();
        }

        /** Copies the app's res/ with the pinned ids of public*.xml swapped into aapt's numbering. */
        static Path copyRes(Path res, Path out) throws IOException {
            // The walk visits res itself first, so out is created before any file is written into
            // it.
            deleteTree(out);
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    Path d = out.resolve(res.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(d);
                    } else if (p.getFileName().toString().startsWith("public") && p.getParent().getFileName().toString().equals("values")) {
                        Files.writeString(d, swapInText(Files.readString(p)));
                    } else {
                        Files.copy(p, d, StandardCopyOption.COPY_ATTRIBUTES);
                    }
                }
            }
            return out;
        }

        static void rewriteApk(Path apk) throws IOException {
            // Written to a sibling .tmp first; the finished file then replaces the original.
            Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
            try (java.util.zip.ZipFile zf = new java.util.zip.ZipFile(apk.toFile());
                 java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(Files.newOutputStream(tmp))) {
                for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                    byte[] data;
                    try (InputStream in = zf.getInputStream(e)) {
                        data = in.readAllBytes();
                    }
                    String n = e.getName();
                    if (n.equals("resources.arsc")) {
                        table(java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN));
                    } else if (n.endsWith(".xml") && data.length > 8 && data[0] == 3 && data[1] == 0) {
                        xml(java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN), 0);
                    }
                    ZipEntry ne = new ZipEntry(n);
                    // A STORED entry needs its size and CRC before putNextEntry, and the data may
                    // have changed; other entries are written with the default method.
                    if (e.getMethod() == ZipEntry.STORED) {
                        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                        crc.update(data);
                        ne.setMethod(ZipEntry.STORED);
                        ne.setSize(data.length);
                        ne.setCompressedSize(data.length);
                        ne.setCrc(crc.getValue());
                    }
                    zos.putNextEntry(ne);
                    zos.write(data);
                    zos.closeEntry();
                }
            }
            Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
        }

        static void ref(java.nio.ByteBuffer b, int at) {
            // Reads the 32-bit id at the offset and writes back its swapped form.
            b.putInt(at, swap(b.getInt(at)));
        }

        /** A Res_value at at: references and attribute references are swapped. */
        static void value(java.nio.ByteBuffer b, int at) {
            // The value's type byte is at +3 and its data at +4; only the four listed types hold
            // an id, which is swapped.
            int type = b.get(at + 3) & 0xff;
            if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) ref(b, at + 4);
        }

        static void xml(java.nio.ByteBuffer b, int start) {
            int headerSize = b.getShort(start + 2) & 0xffff;
            int size = b.getInt(start + 4);
            // Each chunk's size at +4 steps to the next chunk after the file header.
            for (int c = start + headerSize; c < start + size; c += b.getInt(c + 4)) {
                int type = b.getShort(c) & 0xffff;
                int chunkHeader = b.getShort(c + 2) & 0xffff;
                int chunkSize = b.getInt(c + 4);
                if (type == 0x0180) {
                    // The body of this chunk is read as an array of 32-bit ids, each swapped.
                    for (int i = c + chunkHeader; i < c + chunkSize; i += 4) ref(b, i);
                } else if (type == 0x0102) {
                    int ext = c + chunkHeader;
                    int attrStart = b.getShort(ext + 8) & 0xffff;
                    int attrSize = b.getShort(ext + 10) & 0xffff;
                    int count = b.getShort(ext + 12) & 0xffff;
                    // The attribute start, size and count sit at +8, +10 and +12 of the element's
                    // extension; each attribute's typed value is 12 bytes into its record.
                    for (int i = 0; i < count; i++) value(b, ext + attrStart + i * attrSize + 12);
                } else if (type == 0x0104) {
                    // This chunk holds a single typed value 4 bytes past its header.
                    value(b, c + chunkHeader + 4);
                }
            }
        }

        static void table(java.nio.ByteBuffer b) {
            int size = b.getInt(4);
            // Starts after the table header and walks its top-level chunks by their sizes, handing
            // package chunks (0x0200) to pkg.
            for (int c = b.getShort(2) & 0xffff; c < size; c += b.getInt(c + 4)) {
                if ((b.getShort(c) & 0xffff) == 0x0200) pkg(b, c);
            }
        }

        static void pkg(java.nio.ByteBuffer b, int p) {
            // Only the package with id 0x7f is changed.
            if (b.getInt(p + 8) != 0x7f) return;
            int headerSize = b.getShort(p + 2) & 0xffff;
            int size = b.getInt(p + 4);
            // The type-strings offset follows the 4-byte id and the 256-byte name; type id n names
            // string n-1, so strings 0 and 3 trade places.
            swapStrings(b, p + b.getInt(p + 8 + 4 + 256), A - 1, B - 1);
            for (int c = p + headerSize; c < p + size; c += b.getInt(c + 4)) {
                int type = b.getShort(c) & 0xffff;
                if (type == 0x0202 || type == 0x0201) {
                    int id = b.get(c + 8) & 0xff;
                    // Both kinds of type chunk carry the type id in the byte at +8.
                    if (id == A) b.put(c + 8, (byte) B);
                    else if (id == B) b.put(c + 8, (byte) A);
                }
                // Only 0x0201 chunks hold entries whose values are walked.
                if (type == 0x0201) typeChunk(b, c);
            }
        }

        static void typeChunk(java.nio.ByteBuffer b, int c) {
            int headerSize = b.getShort(c + 2) & 0xffff;
            int flags = b.get(c + 9) & 0xff;
            int count = b.getInt(c + 12);
            // Flags at +9, entry count at +12, and the entries' start, counted from the chunk, at
            // +16.
            int entriesStart = c + b.getInt(c + 16);
            for (int i = 0; i < count; i++) {
                int off;
                int e;
                if ((flags & 0x01) != 0) {
                    // With flag 0x01 each 4-byte slot keeps its offset in the upper 16 bits, in
                    // units of 4 bytes.
                    e = entriesStart + (b.getShort(c + headerSize + i * 4 + 2) & 0xffff) * 4;
                } else {
                    off = b.getInt(c + headerSize + i * 4);
                    // -1 marks a slot with no entry.
                    if (off == -1) continue;
                    e = entriesStart + off;
                }
                int entrySize = b.getShort(e) & 0xffff;
                int entryFlags = b.getShort(e + 2) & 0xffff;
                if ((entryFlags & 0x0001) != 0) {
                    // A map entry: the parent id at +8, the count at +12, then 12-byte pairs of a
                    // name id and a typed value.
                    ref(b, e + 8);
                    int n = b.getInt(e + 12);
                    for (int j = 0, m = e + entrySize; j < n; j++, m += 12) {
                        ref(b, m);
                        value(b, m + 4);
                    }
                } else {
                    // A plain entry's single value follows the entry header.
                    value(b, e + entrySize);
                }
            }
        }

        /** Swaps strings i and j of the string pool at pool (same total size, new offsets). */
        static void swapStrings(java.nio.ByteBuffer b, int pool, int i, int j) {
            int count = b.getInt(pool + 8);
            if (i >= count || j >= count) return;
            // Flag 0x100 marks UTF-8 strings; offsets follow the pool header and are relative to
            // the strings start at +20.
            boolean utf8 = (b.getInt(pool + 16) & 0x100) != 0;
            int offsets = pool + (b.getShort(pool + 2) & 0xffff);
            int strings = pool + b.getInt(pool + 20);
            byte[][] raw = new byte[count][];
            for (int k = 0; k < count; k++) {
                int at = strings + b.getInt(offsets + k * 4);
                int len;
                if (utf8) {
                    int q = at;
                    q += (b.get(q) & 0x80) != 0 ? 2 : 1;
                    int bytes = b.get(q) & 0xff;
                    if ((bytes & 0x80) != 0) {
                        bytes = ((bytes & 0x7f) << 8) | (b.get(q + 1) & 0xff);
                        q += 2;
                    } else {
                        q += 1;
                    }
                    // UTF-8 layout: a 1- or 2-byte char count, a 1- or 2-byte byte count, the
                    // bytes and a NUL, e.g. "attr" takes 1+1+4+1 = 7 bytes.
                    len = q - at + bytes + 1;
                } else {
                    int chars = b.getShort(at) & 0xffff;
                    int q = at + 2;
                    if ((chars & 0x8000) != 0) {
                        chars = ((chars & 0x7fff) << 16) | (b.getShort(at + 2) & 0xffff);
                        q += 2;
                    }
                    // UTF-16 layout: one or two 16-bit length words, two bytes per char and a
                    // 2-byte terminator.
                    len = q - at + chars * 2 + 2;
                }
                raw[k] = new byte[len];
                b.get(at, raw[k]);
            }
            byte[] t = raw[i];
            raw[i] = raw[j];
            raw[j] = t;
            int at = 0;
            // The same strings are laid back to back in the new order with fresh offsets; their
            // total size is unchanged, so the area they fill is the same.
            for (int k = 0; k < count; k++) {
                b.putInt(offsets + k * 4, at);
                b.put(strings + at, raw[k]);
                at += raw[k].length;
            }
        }
    }
}
