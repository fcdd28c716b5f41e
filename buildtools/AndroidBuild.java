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
 *    (the code's R imports and each AAR's package) as a subclass of it.
 * Arguments: project dir, framework-res.apk, the app's package, the other R packages (a:b:c).
 */
public class AndroidBuild {
    static Path base;
    static Path target;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String framework = args[1];
        String appPackage = args[2];
        Set<String> rPackages = new LinkedHashSet<>();
        for (String p : args[3].split(":")) if (!p.isBlank()) rPackages.add(p.trim());

        List<Path> resDirs = new ArrayList<>();
        Set<String> mainAars = new HashSet<>();
        for (Path aar : list(target.resolve("aars/main"))) {
            mainAars.add(aar.getFileName().toString());
            String pkg = unzipAar(aar, target.resolve("classes"), resDirs);
            if (pkg != null) rPackages.add(pkg);
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            if (!mainAars.contains(aar.getFileName().toString())) {
                unzipAar(aar, target.resolve("test-classes"), null);
            }
        }
        syncSources();
        link(framework, appPackage, rPackages, resDirs);
    }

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
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path out = target.resolve("aar-res").resolve(name);
        Path stamp = out.resolve(".done");
        boolean fresh = !Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0
                || !Files.isDirectory(classesDir);
        String pkg = null;
        boolean hasR = false;
        if (fresh) {
            deleteTree(out);
            Files.createDirectories(out);
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                ZipEntry e;
                while ((e = zin.getNextEntry()) != null) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzipJar(zin, classesDir);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        Path dest = out.resolve(n);
                        Files.createDirectories(dest.getParent());
                        Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            if (Files.isDirectory(out.resolve("res"))) rewriteRes(out.resolve("res"));
            Files.writeString(stamp, "");
        }
        if (Files.exists(out.resolve("AndroidManifest.xml"))) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
            if (m.find()) pkg = m.group(1);
        }
        hasR = Files.exists(out.resolve("R.txt")) && Files.size(out.resolve("R.txt")) > 0;
        if (resDirs != null && Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
        return hasR ? pkg : null;
    }

    static void unzipJar(InputStream jar, Path classesDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory()) continue;
            if (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                    || n.endsWith("module-info.class")) continue;
            Path dest = classesDir.resolve(n);
            Files.createDirectories(dest.getParent());
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Rewrites the AAR resource syntax that aapt v1 rejects. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).filter(p -> p.toString().endsWith(".xml")).toList();
        }
        java.util.Map<String, String> macros = new java.util.HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = Files.readString(f, StandardCharsets.UTF_8);
            String t = s;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                t = macro.matcher(t).replaceAll("");
                t = t.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                Matcher a = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(t);
                StringBuilder sb = new StringBuilder();
                while (a.find()) {
                    a.appendReplacement(sb, Matcher.quoteReplacement(a.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                }
                a.appendTail(sb);
                t = sb.toString();
            } else {
                t = t.replace("\"@id/", "\"@+id/");
            }
            for (java.util.Map.Entry<String, String> e : macros.entrySet()) {
                t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
            }
            if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
        }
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
                leftOut.add(line.replaceFirst("^src/main/java/", ""));
            }
        }
        Set<String> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(p).toString().replace('\\', '/');
                if (leftOut.contains(rel)) continue;
                wanted.add(rel);
                Path d = dest.resolve(rel);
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
            for (Path p : stale) Files.delete(p);
        }
    }

    static void link(String framework, String appPackage, Set<String> rPackages, List<Path> resDirs) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework, "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            cmd.add("-S");
            cmd.add(base.resolve("src/main/res").toString());
        }
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(log);
            throw new IllegalStateException("aapt failed");
        }
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String r = Files.readString(appR);
        // the other packages' R classes extend the app's, so its classes are left open
        r = r.replace("public final class R {", "public class R {")
             .replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> types = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) types.add(m.group(1));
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
            for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x);
        }
    }
}
