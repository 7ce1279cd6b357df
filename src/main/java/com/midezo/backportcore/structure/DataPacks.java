package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nullable;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

/**
 * Finds data files on the class path - in every mod jar, and in the bare folders a dev run keeps - and in the structure
 * packs dropped into the {@code backportcore/structures} folder of the config directory.
 */
public final class DataPacks
{
    /** The folder, under the config directory, that structure packs are dropped into. */
    public static final String DROP_IN = "backportcore/structures";

    /** The structure packs in the drop-in folder - folders, or .zip / .jar archives - opened. */
    private static final List<Root> DROP_INS = new ArrayList<>();

    /**
     * The data and asset structure file names inside each jar on the class path, read from the jar once and kept until
     * the next drop-in scan.
     */
    private static final Map<File, List<String>> JAR_NAMES = new HashMap<>();

    /** Every mod source and class path folder, in a fixed order. Built on first use. */
    @Nullable
    private static List<File> classPathRoots;

    /**
     * True once any scan has run, even one that found no folder.
     */
    private static boolean dropInsScanned;

    private DataPacks()
    {
    }

    /** One structure pack: a folder, or an opened zip, holding a data tree. */
    private static abstract class Root
    {
        /** The pack's own name - the file's name, or the folder's. */
        final String name;

        /** Where the data tree sits: "" or the one folder it is stored under. */
        final String base;

        Root(String name, String base)
        {
            this.name = name;
            this.base = base;
        }

        /** The bytes at a data path, or null. */
        @Nullable
        abstract InputStream open(String path) throws IOException;

        /** Every data path under a subtree, sorted. */
        abstract List<String> list(String prefix) throws IOException;

        @Override
        public String toString()
        {
            return name;
        }
    }

    /** A pack stored as a folder: its data tree, read straight from disk. */
    private static final class FolderRoot extends Root
    {
        final File dir;

        FolderRoot(File dir, String base)
        {
            super(dir.getName(), base);
            this.dir = dir;
        }

        @Override
        @Nullable
        InputStream open(String path) throws IOException
        {
            // base is "" or the one inner folder with its "/", put before the data path.
            File f = new File(dir, this.base + path);
            return f.isFile() ? new FileInputStream(f) : null;
        }

        @Override
        List<String> list(String prefix)
        {
            List<String> out = new ArrayList<>();
            File start = new File(dir, this.base + prefix);

            // The prefix gets a trailing "/" so each path is built as prefix plus the relative
            // name.
            walk(start, prefix.endsWith("/") ? prefix : prefix + "/", out);
            // Sorted so the order does not depend on the file system.
            Collections.sort(out);
            return out;
        }

        private static void walk(File dir, String path, List<String> out)
        {
            // listFiles gives null for a missing path or a plain file, so an absent subtree adds
            // nothing.
            File[] children = dir.listFiles();

            if (children == null)
            {
                return;
            }

            for (File c : children)
            {
                if (c.isDirectory())
                {
                    walk(c, path + c.getName() + "/", out);
                }
                else
                {
                    out.add(path + c.getName());
                }
            }
        }
    }

    /** A zip or jar pack. Its data entries are read into memory once, up front. */
    private static final class ArchiveRoot extends Root
    {
        /** data path, starting with the data folder, mapped to its bytes. */
        final Map<String, byte[]> files = new LinkedHashMap<>();

        ArchiveRoot(File file) throws IOException
        {
            super(file.getName(), "");

            try (ZipFile zip = new ZipFile(file))
            {
                List<String> names = new ArrayList<>();
                Map<String, ZipEntry> entries = new HashMap<>();

                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
                {
                    ZipEntry entry = e.nextElement();

                    if (!entry.isDirectory())
                    {
                        // Backslashes become slashes so entries written with Windows separators
                        // still match "data/".
                        String name = entry.getName().replace('\\', '/');
                        names.add(name);
                        entries.put(name, entry);
                    }
                }

                // The data tree sits at the root of the archive or one level down.
                String base = null;

                // The first entry at the archive root ends the search, so a top-level data folder
                // beats any nested one. Otherwise the last entry of the form "x/data/..." sets the
                // base, and "pack/data/ns/a.json" gives base "pack/". slash > 0 keeps a leading
                // "/" from counting as a folder.
                for (String n : names)
                {
                    if (n.startsWith("data/"))
                    {
                        base = "";
                        break;
                    }

                    int slash = n.indexOf('/');

                    if (slash > 0 && n.startsWith("data/", slash + 1))
                    {
                        base = n.substring(0, slash + 1);
                    }
                }

                // No data tree was found, so the base stays "". Nothing below starts with "data/",
                // and the pack opens with no files.
                if (base == null)
                {
                    base = "";
                }

                for (String n : names)
                {
                    if (!n.startsWith(base + "data/"))
                    {
                        continue;
                    }

                    try (InputStream in = zip.getInputStream(entries.get(n)))
                    {
                        // Keys drop the base, so every stored path starts with "data/" and an
                        // archive's Root base stays "". open and list look paths up as given.
                        this.files.put(n.substring(base.length()), readAll(in));
                    }
                }
            }
        }

        @Override
        @Nullable
        InputStream open(String path)
        {
            // Each call returns a fresh stream over the kept bytes, so a pack file can be read any
            // number of times.
            byte[] b = this.files.get(path);
            return b == null ? null : new ByteArrayInputStream(b);
        }

        @Override
        List<String> list(String prefix)
        {
            String p = prefix.endsWith("/") ? prefix : prefix + "/";
            List<String> out = new ArrayList<>();

            for (String n : this.files.keySet())
            {
                if (n.startsWith(p))
                {
                    out.add(n);
                }
            }

            Collections.sort(out);
            return out;
        }
    }

    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;

        // Reads to the end of the stream but does not close it; the caller does.
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }

        return out.toByteArray();
    }

    /** The folder the structure packs live in, under the config directory. */
    public static File dropInFolder()
    {
        return new File(Loader.instance().getConfigDir(), DROP_IN);
    }

    /**
     * Opens the structure packs in the drop-in folder - folders, and .zip / .jar archives - in a fixed order, so ties
     * resolve the same way in every load.
     */
    public static synchronized void scanDropIns()
    {
        DROP_INS.clear();
        // JAR_NAMES has its own lock because jarNames runs outside the class lock. Clearing it
        // makes the next listing read each jar again.
        synchronized (JAR_NAMES)
        {
            // The cached jar listings are dropped as well.
            JAR_NAMES.clear();
        }
        // Set before the folder checks, so a folder that cannot be made does not cause a scan on
        // every call.
        dropInsScanned = true;

        File folder = dropInFolder();

        if (!folder.isDirectory() && !folder.mkdirs())
        {
            return;
        }

        File[] packs = folder.listFiles();

        if (packs == null)
        {
            return;
        }

        // Sorted by path so packs load in the same order each time. In list and everyFile a later
        // pack replaces an earlier one, while open takes the first pack holding a path.
        Arrays.sort(packs);

        for (File pack : packs)
        {
            Root root = openPack(pack, "Structure pack");

            if (root != null)
            {
                DROP_INS.add(root);
            }
        }

        if (!DROP_INS.isEmpty())
        {
            BackportCore.LOGGER.info("Structure packs in {}: {}", folder, DROP_INS);
        }
    }

    /** The opened drop-ins, scanning the folder first if no scan has run yet. */
    private static synchronized List<Root> dropIns()
    {
        if (!dropInsScanned)
        {
            scanDropIns();
        }

        // A copy, so callers can iterate while another thread rescans.
        return new ArrayList<>(DROP_INS);
    }

    /** The names of the opened structure packs. */
    public static List<String> dropInNames()
    {
        List<String> out = new ArrayList<>();

        for (Root r : dropIns())
        {
            out.add(r.name);
        }

        return out;
    }

    /**
     * A dropped-in pack - a folder, a .zip, or a .jar - opened. Null if the file is neither, holds no data tree, or
     * cannot be read.
     */
    @Nullable
    private static Root openPack(File pack, String what)
    {
        // Lower-cased so .ZIP and .JAR archives are accepted too.
        String n = pack.getName().toLowerCase(Locale.ROOT);

        try
        {
            if (pack.isDirectory())
            {
                // A folder holding the data folder itself, or a folder holding one folder that does.
                String base = "";

                // Exactly one inner folder holding a data folder is accepted. With none, or
                // several, no single base can be chosen and the pack is left out.
                if (!new File(pack, "data").isDirectory())
                {
                    File[] inner = pack.listFiles(f -> f.isDirectory() && new File(f, "data").isDirectory());

                    if (inner == null || inner.length != 1)
                    {
                        BackportCore.LOGGER.warn("{} {} has no data folder; it is left out.", what, pack);
                        return null;
                    }

                    base = inner[0].getName() + "/";
                }

                return new FolderRoot(pack, base);
            }

            // Any other file is passed over without a log line.
            return n.endsWith(".zip") || n.endsWith(".jar") ? new ArchiveRoot(pack) : null;
        }
        catch (IOException | RuntimeException e)
        {
            // Runtime failures are caught too, so one broken pack does not stop the scan.
            BackportCore.LOGGER.error("Could not read {} {}.", what.toLowerCase(Locale.ROOT), pack, e);
            return null;
        }
    }

    /**
     * Every JSON under a data folder on the class path and in the structure packs, plus the same folder under each pack in
     * {@code dropIns}. A later pack replaces an earlier one at the same id.
     */
    public static Map<ResourceLocation, JsonElement> listJson(String folder, File dropIns, String what)
    {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();

        for (Map.Entry<ResourceLocation, String> e : list(folder, ".json").entrySet())
        {
            // json() reads through open(), which asks the structure packs before the class path,
            // so a pack holding the same path supplies these bytes.
            JsonElement json = json(e.getValue());

            if (json != null)
            {
                out.put(e.getKey(), json);
            }
        }

        // The given folder is created if missing. If it cannot be, only the class path and
        // structure pack JSON found so far is returned.
        if (!dropIns.isDirectory() && !dropIns.mkdirs())
        {
            return out;
        }

        File[] packs = dropIns.listFiles();

        if (packs == null)
        {
            return out;
        }

        Arrays.sort(packs);

        for (File pack : packs)
        {
            Root r = openPack(pack, what);

            if (r == null)
            {
                continue;
            }

            // Each pack is collected on its own, so ids from packs later in file-name order
            // replace earlier ones.
            Map<ResourceLocation, String> found = new LinkedHashMap<>();

            try
            {
                collect(r, folder, ".json", found);
            }
            catch (IOException | RuntimeException e)
            {
                BackportCore.LOGGER.error("Could not look through {} {}.", what.toLowerCase(Locale.ROOT), r, e);
                continue;
            }

            for (Map.Entry<ResourceLocation, String> e : found.entrySet())
            {
                try
                {
                    // parse closes the stream through its reader, whether it parses or not.
                    InputStream in = r.open(e.getValue());
                    JsonElement json = in == null ? null : parse(in, r + ": " + e.getValue());

                    if (json != null)
                    {
                        // Remove first, so the replaced entry moves to the end.
                        out.remove(e.getKey());
                        out.put(e.getKey(), json);
                    }
                }
                catch (IOException ex)
                {
                    BackportCore.LOGGER.error("Could not read {} from {} {}.", e.getValue(), what.toLowerCase(Locale.ROOT), r, ex);
                }
            }
        }

        return out;
    }

    /**
     * The data at a path: the structure packs first, then the class path.
     */
    @Nullable
    public static InputStream open(String path)
    {
        // The first pack in sorted order holding the path wins. The caller closes the stream.
        for (Root r : dropIns())
        {
            try
            {
                InputStream in = r.open(path);

                if (in != null)
                {
                    return in;
                }
            }
            catch (IOException e)
            {
                BackportCore.LOGGER.error("Could not read {} from structure pack {}.", path, r, e);
            }
        }

        // The leading "/" makes the path absolute from the class path root rather than relative to
        // this class's package.
        return DataPacks.class.getResourceAsStream("/" + path);
    }

    /** True if there is data at a path. */
    public static boolean exists(String path)
    {
        InputStream in = open(path);

        if (in == null)
        {
            return false;
        }

        // Only presence matters, so a failed close is ignored.
        try
        {
            in.close();
        }
        catch (IOException e)
        {
        }

        return true;
    }

    /** The JSON at a path, or null. */
    @Nullable
    public static JsonElement json(String path)
    {
        InputStream in = open(path);
        return in == null ? null : parse(in, path);
    }

    @Nullable
    private static JsonElement parse(InputStream in, String what)
    {
        // A file that cannot be read or parsed is logged and skipped.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
        {
            return new JsonParser().parse(reader);
        }
        catch (Exception e)
        {
            BackportCore.LOGGER.error("Could not read {}.", what, e);
            return null;
        }
    }

    /**
     * Every copy of a JSON file on the class path, plus each structure pack's.
     */
    public static List<JsonElement> jsonAll(String path)
    {
        List<JsonElement> out = new ArrayList<>();

        try
        {
            // ClassLoader.getResources takes the path without a leading "/" and yields every copy,
            // one per jar or folder holding it.
            Enumeration<URL> urls = DataPacks.class.getClassLoader().getResources(path);
            Set<String> seen = new LinkedHashSet<>();

            while (urls.hasMoreElements())
            {
                URL u = urls.nextElement();

                // A URL met twice is parsed once.
                if (seen.add(u.toString()))
                {
                    JsonElement e = parse(u.openStream(), u.toString());

                    if (e != null)
                    {
                        out.add(e);
                    }
                }
            }
        }
        catch (IOException e)
        {
            // An IOException while listing or opening any copy ends the class path part. The
            // structure packs are still read.
            BackportCore.LOGGER.error("Could not list {} on the class path.", path, e);
        }

        // Pack copies follow the class path copies, in pack order.
        for (Root r : dropIns())
        {
            try
            {
                InputStream in = r.open(path);

                if (in != null)
                {
                    JsonElement e = parse(in, r + ": " + path);

                    if (e != null)
                    {
                        out.add(e);
                    }
                }
            }
            catch (IOException e)
            {
                BackportCore.LOGGER.error("Could not read {} from structure pack {}.", path, r, e);
            }
        }

        return out;
    }

    /**
     * Every file under {@code data/<namespace>/<folder>} with the given extension, on the class path and in the structure
     * packs, mapped to the ResourceLocation it loads as. A later root replaces an earlier one at the same id.
     *
     * @param folder
     *            the folder under each namespace
     * @param ext
     *            the file extension, with its dot
     */
    public static Map<ResourceLocation, String> list(String folder, String ext)
    {
        Map<ResourceLocation, String> out = new LinkedHashMap<>();

        for (File root : classPathRoots())
        {
            try
            {
                // Dev-run folders are read in place, and jars through the cached name list.
                if (root.isDirectory())
                {
                    collect(new FolderRoot(root, ""), folder, ext, out);
                }
                else if (root.isFile())
                {
                    collectJar(root, folder, ext, out);
                }
            }
            catch (IOException | RuntimeException e)
            {
                // An unreadable root is skipped.
                BackportCore.LOGGER.debug("Could not look through {} for {}: {}", root, folder, e.toString());
            }
        }

        // Packs come after the class path, so a pack replaces a class path file at the same id.
        for (Root r : dropIns())
        {
            try
            {
                collect(r, folder, ext, out);
            }
            catch (IOException | RuntimeException e)
            {
                // An unreadable pack is skipped.
                BackportCore.LOGGER.error("Could not look through structure pack {}.", r, e);
            }
        }

        return out;
    }

    private static void collect(Root root, String folder, String ext, Map<ResourceLocation, String> out) throws IOException
    {
        if (root instanceof FolderRoot)
        {
            // Walk only the folder under each namespace, not the whole data tree.
            File data = new File(((FolderRoot)root).dir, root.base + "data");
            File[] namespaces = data.listFiles(File::isDirectory);

            if (namespaces == null)
            {
                return;
            }

            // Sorted so ids from a folder are added in the same order each run.
            Arrays.sort(namespaces);

            for (File ns : namespaces)
            {
                // This prefix has no trailing slash; list adds one. A namespace without this
                // folder lists nothing.
                String prefix = "data/" + ns.getName() + "/" + folder;

                for (String path : root.list(prefix))
                {
                    add(path, folder, ext, out);
                }
            }
        }
        else
        {
            // Archives list every data path, and add keeps only those under the folder with the
            // extension.
            for (String path : root.list("data"))
            {
                add(path, folder, ext, out);
            }
        }
    }

    private static void collectJar(File jar, String folder, String ext, Map<ResourceLocation, String> out) throws IOException
    {
        for (String n : jarNames(jar))
        {
            add(n, folder, ext, out);
        }
    }

    /** The data and asset structure names of a jar, cached; names only, never the file bytes. */
    private static List<String> jarNames(File jar) throws IOException
    {
        List<String> names;

        // The lookup and the fill are separate locked steps. Two threads may read the same jar at
        // once, and the later put stores an equal list.
        synchronized (JAR_NAMES)
        {
            names = JAR_NAMES.get(jar);
        }

        if (names == null)
        {
            names = new ArrayList<>();

            try (ZipFile zip = new ZipFile(jar))
            {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
                {
                    ZipEntry entry = e.nextElement();
                    String n = entry.getName();

                    // The data tree, and the structure files under assets.
                    if (!entry.isDirectory() && (n.startsWith("data/") || isAssetStructure(n)))
                    {
                        names.add(n);
                    }
                }
            }

            // Sorted so entries are added in a fixed order, not zip order.
            Collections.sort(names);

            synchronized (JAR_NAMES)
            {
                JAR_NAMES.put(jar, names);
            }
        }

        // The cached list is shared, so callers only read it.
        return names;
    }

    /** A structure file stored under assets. */
    private static boolean isAssetStructure(String n)
    {
        // Matches a structure or structures folder at any depth under assets.
        return n.startsWith("assets/") && n.endsWith(".nbt") && (n.contains("/structures/") || n.contains("/structure/"));
    }

    /** One wanted file, with the name of the root it lives in and a way to read it. */
    public static final class Found
    {
        /** The path, starting with data/ or assets/. */
        public final String path;

        /** The name of the root the file lives in. */
        public final String root;

        /**
         * Null for a file on the class path.
         */
        @Nullable
        private final Root dropIn;

        Found(String path, String root, @Nullable Root dropIn)
        {
            this.path = path;
            this.root = root;
            this.dropIn = dropIn;
        }

        @Nullable
        public InputStream open() throws IOException
        {
            // A class path file is opened by path through the class loader. root is only its name.
            return this.dropIn != null ? this.dropIn.open(this.path) : DataPacks.class.getResourceAsStream("/" + this.path);
        }
    }

    /**
     * Every structure file and worldgen JSON on the class path and in the structure packs; a later one at the same path
     * replaces an earlier one.
     *
     * <p>{@code stamp} collects a signature of every root read - on the class path and in the drop-in folder - as it
     * goes: its path, a size or file count, and the newest modification time.</p>
     */
    public static List<Found> everyFile(StringBuilder stamp)
    {
        Map<String, Found> out = new LinkedHashMap<>();

        for (File root : classPathRoots())
        {
            try
            {
                if (root.isDirectory())
                {
                    List<String> paths = new ArrayList<>();

                    for (String top : new String[] {"data", "assets"})
                    {
                        FolderRoot.walk(new File(root, top), top + "/", paths);
                    }

                    long newest = 0;

                    for (String path : paths)
                    {
                        if (wanted(path))
                        {
                            // Keyed by path, so a later root replaces the Found and reads then
                            // come from that root. The key keeps its first position.
                            out.put(path, new Found(path, root.getName(), null));
                            newest = Math.max(newest, new File(root, path).lastModified());
                        }
                    }

                    // A folder root stamps as path|file count|newest time. The count covers every
                    // file under data and assets, but the time covers only wanted files, so a
                    // folder with 12 files and no wanted ones stamps root|12|0.
                    stamp.append(root).append('|').append(paths.size()).append('|').append(newest).append('\n');
                }
                else if (root.isFile())
                {
                    for (String path : jarNames(root))
                    {
                        if (wanted(path))
                        {
                            out.put(path, new Found(path, root.getName(), null));
                        }
                    }

                    // A jar stamps by its own length and modification time, not by its entries.
                    stamp.append(root).append('|').append(root.length()).append('|').append(root.lastModified()).append('\n');
                }
            }
            catch (IOException | RuntimeException e)
            {
                BackportCore.LOGGER.debug("Could not look through {} for structure files: {}", root, e.toString());
            }
        }

        File folder = dropInFolder();

        for (Root r : dropIns())
        {
            try
            {
                for (String path : r.list("data"))
                {
                    if (wanted(path))
                    {
                        // A pack's Found carries its Root, so open() reads from the pack and not
                        // the class path.
                        out.put(path, new Found(path, r.name, r));
                    }
                }
            }
            catch (IOException | RuntimeException e)
            {
                BackportCore.LOGGER.error("Could not look through structure pack {}.", r, e);
            }

            // The stamp changes whether a pack archive is rewritten or a pack folder edited.
            File f = new File(folder, r.name);
            // A folder pack stamps -1 as its size. The file is looked up by name again, so a pack
            // removed since the scan stamps -1|0. The line is added even when listing the pack
            // failed.
            stamp.append(f).append('|').append(f.isFile() ? f.length() : -1L).append('|').append(newest(f)).append('\n');
        }

        return new ArrayList<>(out.values());
    }

    private static boolean wanted(String path)
    {
        // Structure files under assets count as well.
        if (isAssetStructure(path))
        {
            return true;
        }

        if (!path.startsWith("data/"))
        {
            return false;
        }

        // Data files count when they are .nbt under a structure or structures folder, or .json
        // anywhere under worldgen.
        return (path.endsWith(".nbt") && (path.contains("/structure/") || path.contains("/structures/"))) || (path.endsWith(".json") && path.contains("/worldgen/"));
    }

    /** The newest modification time anywhere under a file or a folder. */
    private static long newest(File f)
    {
        if (!f.isDirectory())
        {
            // A missing file gives 0 here.
            return f.lastModified();
        }

        long n = f.lastModified();
        File[] children = f.listFiles();

        if (children != null)
        {
            for (File c : children)
            {
                // Takes the newest time of any file or folder below, at any depth.
                n = Math.max(n, newest(c));
            }
        }

        return n;
    }

    private static void add(String path, String folder, String ext, Map<ResourceLocation, String> out)
    {
        if (!path.startsWith("data/") || !path.endsWith(ext))
        {
            return;
        }

        // 5 is the length of "data/". For "data/minecraft/worldgen/foo/bar.json", folder
        // "worldgen/foo" and ext ".json", ns is "minecraft", prefix is
        // "data/minecraft/worldgen/foo/" and the id is minecraft:bar. Deeper folders stay in the
        // id path, as in "a/b".
        int slash = path.indexOf('/', 5);

        if (slash < 0)
        {
            return;
        }

        String ns = path.substring(5, slash);
        String prefix = "data/" + ns + "/" + folder + "/";

        // Rejects paths outside the folder. It also rejects a file named only by its extension,
        // which would give an empty id path.
        if (!path.startsWith(prefix) || path.length() <= prefix.length() + ext.length())
        {
            return;
        }

        String rest = path.substring(prefix.length(), path.length() - ext.length());

        try
        {
            ResourceLocation id = new ResourceLocation(ns, rest);
            // put replaces an id already found, so a later root wins, but the entry keeps the
            // position where the id was first seen.
            out.put(id, path);
        }
        catch (RuntimeException e)
        {
            // A file whose name a ResourceLocation cannot hold is skipped.
            BackportCore.LOGGER.debug("Skipping data file with an unusable name: {}", path);
        }
    }

    private static synchronized List<File> classPathRoots()
    {
        // Built once. scanDropIns clears only the packs and jar names, so the mods and class path
        // folders are fixed for the run.
        if (classPathRoots == null)
        {
            Set<File> roots = new LinkedHashSet<>();

            for (ModContainer mod : Loader.instance().getModList())
            {
                File source = mod.getSource();

                // A mod whose source is a single .class file has no data tree to read.
                if (source != null && !source.getName().endsWith(".class"))
                {
                    // Absolute paths let the set keep a jar named two ways only once.
                    roots.add(source.getAbsoluteFile());
                }
            }

            // Folders on the launch class path, which the mod list may not name.
            if (Launch.classLoader != null)
            {
                for (URL u : Launch.classLoader.getSources())
                {
                    // Only file: URLs map to a File.
                    if (!"file".equals(u.getProtocol()))
                    {
                        continue;
                    }

                    try
                    {
                        // toURI decodes escaped characters such as %20 in the path.
                        File f = new File(u.toURI()).getAbsoluteFile();

                        // Only folders; jars on the launch class path are left out.
                        if (f.isDirectory())
                        {
                            roots.add(f);
                        }
                    }
                    catch (Exception e)
                    {
                        // An unusable source is skipped.
                    }
                }
            }

            classPathRoots = new ArrayList<>(roots);
        }

        return classPathRoots;
    }
}
