import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The build's resource step (JDK only, run by exec-maven-plugin as {@code java AarResources.java BASEDIR BUILDDIR EXTRA_PACKAGES}).
 * <ol>
 * <li>Stages the sources that compile: src/main/java less the files listed in build/outside.txt.</li>
 * <li>Unzips each AAR's classes into target/classes (test-only AARs into target/test-classes).</li>
 * <li>Copies the AAR res folders (rewriting what AAPT1 cannot read), runs aapt and writes the R classes from R.txt.</li>
 * <li>Writes Robolectric's test_config.properties.</li>
 * </ol>
 */
public class AarResources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), build = Paths.get(args[1]).toAbsolutePath();
        List<String> extra = args.length > 2 && !args[2].isBlank() ? Arrays.asList(args[2].split(":")) : List.of();
        long t = System.currentTimeMillis();
        stageSources(base, build);
        List<Path> mainAars = list(build.resolve("aars/main")), allAars = list(build.resolve("aars/all"));
        Set<String> mainNames = new HashSet<>();
        for (Path p : mainAars) mainNames.add(p.getFileName().toString());
        List<Path> aarDirs = new ArrayList<>();
        for (Path aar : allAars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            boolean test = !mainNames.contains(aar.getFileName().toString());
            Path dir = build.resolve("aar/" + name);
            unzipAar(aar, dir, build.resolve(test ? "test-classes" : "classes"));
            if (!test) aarDirs.add(dir);
        }
        aarDirs.sort(Comparator.comparing(p -> p.getFileName().toString()));
        runAapt(base, build, aarDirs, extra);
        System.out.println("[resources] done in " + (System.currentTimeMillis() - t) + " ms");
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (var s = Files.list(dir)) { return new ArrayList<>(s.filter(p -> p.toString().endsWith(".aar")).sorted().toList()); }
    }

    // ---- 1. sources ----
    static void stageSources(Path base, Path build) throws IOException {
        Set<String> outside = new HashSet<>();
        Path list = base.resolve("build/outside.txt");
        if (Files.exists(list)) for (String l : Files.readAllLines(list)) {
            l = l.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) outside.add(l);
        }
        Path src = base.resolve("src/main/java"), out = build.resolve("generated-sources/app");
        deleteTree(out);
        Files.createDirectories(out);
        int[] n = {0};
        try (var s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                String rel = src.relativize(p).toString().replace(File.separatorChar, '/');
                if (outside.contains(rel)) continue;
                Path d = out.resolve(rel);
                Files.createDirectories(d.getParent());
                Files.copy(p, d, StandardCopyOption.COPY_ATTRIBUTES);
                n[0]++;
            }
        }
        System.out.println("[resources] " + n[0] + " sources in the build, " + outside.size() + " outside (build/outside.txt)");
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }

    // ---- 2. AARs ----
    static void unzipAar(Path aar, Path dir, Path classesOut) throws IOException {
        Path stamp = dir.resolve(".stamp-" + classesOut.getFileName());
        String mark = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis();
        if (Files.exists(stamp) && Files.readString(stamp).equals(mark) && Files.isDirectory(classesOut)) return;
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path d = dir.resolve(e.getName()).normalize();
                if (!d.startsWith(dir)) continue;
                Files.createDirectories(d.getParent());
                Files.copy(z, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (var s = Files.list(dir.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) {
            try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                    Path d = classesOut.resolve(e.getName()).normalize();
                    if (!d.startsWith(classesOut)) continue;
                    Files.createDirectories(d.getParent());
                    byte[] b = z.readAllBytes();
                    if (e.getName().endsWith(".class")) b = fixOldClass(b);
                    Files.write(d, b);
                }
            }
        }
        Files.writeString(stamp, mark);
    }

    /** Version-51 classes without stack maps (the WeChat SDK) fail verification: mark them 50 (type-inferring verifier). */
    static byte[] fixOldClass(byte[] b) {
        if (b.length < 10 || (b[7] & 0xff) != 51) return b;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b, 8, b.length - 8));
            int count = in.readUnsignedShort();
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1 -> { if ("StackMapTable".equals(in.readUTF())) return b; }
                    case 3, 4, 9, 10, 11, 12 -> in.skipBytes(4);
                    case 5, 6 -> { in.skipBytes(8); i++; }
                    case 7, 8, 16, 19, 20 -> in.skipBytes(2);
                    case 15, 18, 17 -> { return b; }
                    default -> { return b; }
                }
            }
        } catch (IOException e) {
            return b;
        }
        b = b.clone();
        b[7] = 50;
        return b;
    }

    // ---- 3. resources ----
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

    static void runAapt(Path base, Path build, List<Path> aarDirs, List<String> extra) throws Exception {
        Path resOut = build.resolve("aar-res");
        deleteTree(resOut);
        List<Path> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        Map<String, String> libPackages = new LinkedHashMap<>(); // aar dir -> package
        for (Path dir : aarDirs) {
            Path res = dir.resolve("res");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) libPackages.put(dir.toString(), pkg);
            if (!Files.isDirectory(res) || isEmptyTree(res)) continue;
            Path copy = resOut.resolve(dir.getFileName()).resolve("res");
            copyRes(res, copy);
            resDirs.add(copy);
        }
        Set<String> ids = new TreeSet<>();
        for (Path r : resDirs) try (var s = Files.walk(r)) {
            for (Path p : s.filter(q -> q.toString().endsWith(".xml")).toList()) {
                Matcher m = ID_REF.matcher(Files.readString(p, StandardCharsets.UTF_8));
                while (m.find()) ids.add(m.group(1));
            }
        }
        Path idsRes = resOut.resolve("ids/res/values");
        Files.createDirectories(idsRes);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("ids.xml"), sb.append("</resources>\n"));
        resDirs.add(resOut.resolve("ids/res"));

        Path gen = build.resolve("aapt-gen"), rtxt = build.resolve("aapt-rtxt");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(rtxt);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = build.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-F", apk.toString(), "-J", gen.toString(),
                "--output-text-symbols", rtxt.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String outp = new String(pr.getInputStream().readAllBytes());
        int rc = pr.waitFor();
        if (rc != 0) {
            System.err.println(outp);
            throw new IllegalStateException("aapt failed: " + rc);
        }

        // R classes
        Map<String, Map<String, List<String[]>>> all = readRTxt(rtxt.resolve("R.txt"));
        Path rOut = build.resolve("generated-sources/r");
        deleteTree(rOut);
        String appPkg = manifestPackage(manifest);
        Set<String> full = new LinkedHashSet<>();
        full.add(appPkg);
        full.addAll(extra);
        for (String pkg : full) writeR(rOut, pkg, all, null);
        Map<String, Set<String>> libNames = new TreeMap<>();
        for (var e : libPackages.entrySet()) {
            if (full.contains(e.getValue())) continue;
            Set<String> names = libNames.computeIfAbsent(e.getValue(), k -> new HashSet<>());
            for (String l : Files.readAllLines(Paths.get(e.getKey(), "R.txt"))) {
                String[] f = l.split(" ");
                if (f.length >= 3) names.add(f[1] + "/" + f[2]);
            }
        }
        for (var e : libNames.entrySet()) writeR(rOut, e.getKey(), all, e.getValue());

        // Robolectric
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + appPkg + "\n");
    }

    static boolean isEmptyTree(Path p) throws IOException {
        try (var s = Files.walk(p)) { return s.noneMatch(Files::isRegularFile); }
    }

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern ANDROID_ATTR_FORMAT_FIRST = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");

    static void copyRes(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                Path d = to.resolve(from.relativize(p).toString());
                Files.createDirectories(d.getParent());
                String dirName = p.getParent().getFileName().toString();
                if (dirName.startsWith("values") && p.toString().endsWith(".xml")) {
                    String x = Files.readString(p, StandardCharsets.UTF_8);
                    x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    x = ANDROID_ATTR_FORMAT.matcher(x).replaceAll("$1");
                    x = ANDROID_ATTR_FORMAT_FIRST.matcher(x).replaceAll("<attr $1");
                    Files.writeString(d, x, StandardCharsets.UTF_8);
                } else {
                    Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** type -> list of {javaType, name, value} in R.txt order. */
    static Map<String, Map<String, List<String[]>>> readRTxt(Path p) throws IOException {
        Map<String, Map<String, List<String[]>>> r = new TreeMap<>();
        for (String l : Files.readAllLines(p)) {
            String[] f = l.split(" ", 4);
            if (f.length < 4) continue;
            r.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).computeIfAbsent(f[2], k -> new ArrayList<>()).add(f);
        }
        return r;
    }

    static void writeR(Path out, String pkg, Map<String, Map<String, List<String[]>>> all, Set<String> only) throws IOException {
        StringBuilder sb = new StringBuilder("/* Written by build/AarResources.java from aapt's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (var type : all.entrySet()) {
            StringBuilder body = new StringBuilder();
            for (var e : type.getValue().entrySet()) {
                if (only != null && !only.contains(type.getKey() + "/" + e.getKey())) continue;
                for (String[] f : e.getValue()) {
                    if (f[0].equals("int[]")) body.append("    public static final int[] ").append(f[2]).append(" = ").append(f[3]).append(";\n");
                    else body.append("    public static final int ").append(f[2]).append(" = ").append(f[3]).append(";\n");
                }
            }
            if (body.length() > 0) sb.append("  public static final class ").append(type.getKey()).append(" {\n").append(body).append("  }\n");
        }
        Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.append("}\n"));
    }
}
