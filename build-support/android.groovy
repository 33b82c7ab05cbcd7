// Android build steps that Maven lacks, run by gmavenplus in the initialize phase (see pom.xml):
//  1. AAR libraries: unpacked; their classes.jar (and libs/*.jar) go onto the compile and test class
//     path, their res/ (copied with two fixes for aapt 1) into the resource link.
//  2. aapt links the app's and the libraries' resources against Debian's framework-res.apk: R.java for
//     com.ixlator.down, the extra packages named in pom.xml and every library package, and the
//     resource apk that Robolectric loads in its default (binary) mode.
//  3. The sources of src/main/java and stubs/ that are not on the exclusion list are staged (as links)
//     into one compile source root.
import java.nio.file.FileSystems
import java.nio.file.Files
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def basedir = project.basedir
target.mkdirs()

// ---- 1. AAR libraries ----------------------------------------------------------------------------
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { input -> Files.copy(input, out.toPath()) }
        }
    }
}

// A library built on the old support library (the rating dialog) gets its support classes moved onto
// AndroidX, as the Android build's jetifier does.
def supportToAndroidx = [
        'android/support/v7/app/AppCompatDialog'             : 'androidx/appcompat/app/AppCompatDialog',
        'android/support/v4/content/ContextCompat'           : 'androidx/core/content/ContextCompat',
        'android/support/v4/graphics/drawable/DrawableCompat': 'androidx/core/graphics/drawable/DrawableCompat',
]
def jetify = { File jar ->
    if (!jar.exists()) return
    def classes = [:]
    boolean support = false
    new ZipFile(jar).withCloseable { z ->
        z.entries().findAll { !it.directory }.each { e ->
            byte[] bytes = z.getInputStream(e).bytes
            if (e.name.endsWith('.class') && new String(bytes, 'ISO-8859-1').contains('android/support/')) {
                def writer = new org.objectweb.asm.ClassWriter(0)
                new org.objectweb.asm.ClassReader(bytes).accept(new org.objectweb.asm.commons.ClassRemapper(writer,
                        new org.objectweb.asm.commons.SimpleRemapper(supportToAndroidx)), 0)
                bytes = writer.toByteArray()
                support = true
            }
            classes[e.name] = bytes
        }
    }
    if (!support) return
    new java.util.zip.ZipOutputStream(new FileOutputStream(jar)).withCloseable { out ->
        classes.each { name, bytes -> out.putNextEntry(new java.util.zip.ZipEntry(name)); out.write(bytes); out.closeEntry() }
    }
}

def libraryRes = []      // res folders of the libraries, in dependency order
def libraryPackages = [] // packages of the libraries that have resources
project.artifacts.each { a ->
    File file = a.file
    if (file == null || !file.name.endsWith('.aar')) return
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < file.lastModified()) {
        dir.deleteDir()
        unzip(file, dir)
        jetify(new File(dir, 'classes.jar'))
        stamp.text = file.path
    }
    def jars = []
    if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << it }
    if (jars) {
        // This resolution's class path sees classes.jar in place of the .aar; later resolutions
        // of other scopes get the jars as system dependencies.
        a.file = jars[0]
        def handler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
        handler.addedToClasspath = true
        handler.language = 'java'
        a.artifactHandler = handler
        jars.eachWithIndex { jar, i ->
            def d = new org.apache.maven.model.Dependency()
            d.groupId = 'aar.classes'
            d.artifactId = "${a.groupId}.${a.artifactId}${i ? '.' + i : ''}"
            d.version = a.baseVersion
            d.scope = 'system'
            d.systemPath = jar.absolutePath
            project.model.addDependency(d)
        }
    }
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) {
        def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)[0][1]
        def fixed = new File(target, "aar-res/${a.groupId}-${a.artifactId}")
        def fixedStamp = new File(fixed, '.copied')
        if (!fixedStamp.exists() || fixedStamp.lastModified() < stamp.lastModified()) {
            fixed.deleteDir()
            // aapt 1 knows no <macro>: each @macro/name reference is replaced by the macro's value.
            def macros = [:]
            new File(res, 'values').listFiles()?.findAll { it.name.endsWith('.xml') }?.each { v ->
                (v.getText('UTF-8') =~ /<macro\s+name="([^"]+)">([^<]*)<\/macro>/).each { m -> macros[m[1]] = m[2] }
            }
            res.eachDir { typeDir ->
                // The framework aapt links against is API 29: resources for newer APIs are left out.
                def api = (typeDir.name =~ /-v(\d+)/)
                if (api.find() && (api.group(1) as int) > 29) return
                typeDir.eachFile { f ->
                    def out = new File(fixed, "${typeDir.name}/${f.name}")
                    out.parentFile.mkdirs()
                    if (typeDir.name.startsWith('values') && f.name.endsWith('.xml')) {
                        // aapt 1 needs <item type="id"> for ids, knows no android:lStar, and takes no
                        // format on a framework attr it reuses.
                        out.text = f.getText('UTF-8')
                                .replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                                .replaceAll(/\s*<attr\s+name="android:lStar"\s*\/>/, '')
                                .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
                                .replaceAll(/<dimen\s+name="([^"]+)">([\d.]+%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
                                .replaceAll(/\s*<macro\s+name="[^"]+">[^<]*<\/macro>/, '')
                                .replaceAll(/@macro\/([\w.]+)/) { all, name -> macros[name] }
                    } else if (f.name.endsWith('.xml')) {
                        // aapt 1 takes no reference to an id declared further down: @+id declares it.
                        out.text = f.getText('UTF-8').replaceAll(/@macro\/([\w.]+)/) { all, name -> macros[name] }
                                .replaceAll(/"@id\//, '"@+id/')
                    } else {
                        Files.copy(f.toPath(), out.toPath())
                    }
                }
            }
            fixedStamp.text = ''
        }
        libraryRes << fixed
        libraryPackages << pkg
    }
}

// aapt 1 refuses an enum or flag attr that two libraries define (ExoPlayer 2's UI and media3's share
// theirs): the later library's copy of the definition is left out.
def enumAttrs = [] as Set
libraryRes.each { fixed ->
    fixed.eachDirMatch(~/values.*/) { dir ->
        dir.eachFileMatch(~/.*\.xml/) { f ->
            def text = f.getText('UTF-8')
            def kept = text.replaceAll(/(?s)\s*<attr\s[^>]*name="(\w+)"[^>]*>\s*<(?:enum|flag)\s.*?<\/attr>/) { all, name ->
                enumAttrs.add(name) ? all : ''
            }
            if (kept != text) f.write(kept, 'UTF-8')
        }
    }
}

// ---- 2. aapt -------------------------------------------------------------------------------------
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(basedir, 'src/main/res')
def assets = new File(basedir, 'src/main/assets')
def rDir = new File(target, 'generated-sources/r')
def resourceApk = new File(target, 'resources.ap_')
def extraPackages = (project.properties['android.extra.packages'].split(/[,:\s]+/).findAll { it } + libraryPackages)
        .unique() - ['com.ixlator.down']

def newest = [manifest, new File(basedir, 'pom.xml')]*.lastModified().max()
([appRes] + libraryRes).each { d -> if (d.exists()) d.eachFileRecurse { newest = Math.max(newest, it.lastModified()) } }
if (!resourceApk.exists() || resourceApk.lastModified() < newest || !rDir.exists()) {
    rDir.deleteDir()
    rDir.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
               '-M', manifest.path, '-I', project.properties['android.framework.res'],
               '-J', rDir.path, '-F', resourceApk.path]
    if (appRes.exists()) cmd += ['-S', appRes.path]
    libraryRes.each { cmd += ['-S', it.path] }
    if (assets.exists()) cmd += ['-A', assets.path]
    if (extraPackages) cmd += ['--extra-packages', extraPackages.join(':')]
    def proc = cmd.execute()
    def output = new StringBuffer()
    proc.consumeProcessOutput(output, output)
    if (proc.waitFor() != 0) {
        resourceApk.delete()
        throw new RuntimeException("aapt failed:\n${output}")
    }
    // javac inlines R's ids: test classes built against the old R are stale now.
    def testClasses = new File(target, 'test-classes')
    if (testClasses.directory) testClasses.eachFileRecurse { if (it.name.endsWith('.class')) it.delete() }
}

// aapt 1 links against API 29, which has no android:lStar (dropped from the library res above): core's
// ColorStateListItem styleable gets it back, with the platform's id, in every R.java, so core's
// colour-state-list code finds the index it reads.
def lStar = 0x01010647
rDir.eachFileRecurse { f ->
    if (f.name != 'R.java') return
    def text = f.text
    def m = text =~ /public static final int\[\] ColorStateListItem = \{\s*([^}]*?)\s*\};/
    if (!m.find()) return
    def ids = m.group(1).split(',')*.trim().findAll { it }.collect { Long.decode(it) as int }
    if (ids.contains(lStar)) return
    def sorted = (ids + lStar).sort()
    text = text.replace(m.group(0), 'public static final int ColorStateListItem_android_lStar = ' + sorted.indexOf(lStar) +
            ';\n        public static final int[] ColorStateListItem = {\n            ' +
            sorted.collect { String.format('0x%08x', it) }.join(', ') + '\n        };')
    text = text.replaceAll(/(public static final int ColorStateListItem_(?!android_lStar)\w+ = )(\d+);/) { all, prefix, idx ->
        prefix + sorted.indexOf(ids[idx as int]) + ';'
    }
    f.text = text
}

// Robolectric finds the manifest, the resource apk and the assets through this file.
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${resourceApk.absolutePath}
android_merged_assets=${assets.absolutePath}
android_custom_package=com.ixlator.down
"""

// ---- 3. sources minus the exclusion list --------------------------------------------------------
def matchers = project.properties['excluded.sources'].split(/[,\s]+/).findAll { it }
        .collect { FileSystems.default.getPathMatcher("glob:${it}") }
def staged = new File(target, 'staged-sources')
staged.deleteDir()
['src/main/java', 'stubs'].collect { new File(basedir, it) }.findAll { it.directory }.each { root ->
    root.eachFileRecurse { f ->
        if (!f.file || !(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
        def rel = root.toPath().relativize(f.toPath())
        if (matchers.any { it.matches(rel) }) return
        def link = new File(staged, rel.toString())
        link.parentFile.mkdirs()
        Files.createSymbolicLink(link.toPath(), f.toPath())
    }
}
staged.mkdirs()
project.compileSourceRoots.clear()
project.addCompileSourceRoot(staged.path)
project.addCompileSourceRoot(rDir.path)
