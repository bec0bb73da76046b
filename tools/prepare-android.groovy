// Runs at `initialize` (maven-scripting-plugin): puts every AAR's classes on the class path,
// packages the resources with Debian's aapt, generates the library R classes, checks the
// committed R.java against aapt, and copies the sources.
import groovy.xml.XmlSlurper
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.util.zip.ZipEntry
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.resolver.filter.ScopeArtifactFilter

def base = project.basedir
def target = new File(project.build.directory)
def appPackage = project.properties['app.package']
def frameworkRes = project.properties['framework.res']

// 1. AAR classes onto the class path
project.artifactFilter = new ScopeArtifactFilter('test')
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def out = new File(target, "aars/${a.groupId}/${a.artifactId}")
    def stamp = new File(out, '.version')
    if (!stamp.exists() || stamp.text != a.version) {
        out.deleteDir()
        out.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory) return
                if (e.name in ['classes.jar', 'R.txt', 'AndroidManifest.xml'] || e.name.startsWith('res/') || e.name.startsWith('libs/')) {
                    def f = new File(out, e.name)
                    f.parentFile.mkdirs()
                    zip.getInputStream(e).withCloseable { Files.copy(it, f.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                }
            }
        }
        def extra = (new File(out, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }
        def classes = new File(out, 'classes.jar')
        if (extra) {
            def merged = new File(out, 'classes-with-libs.jar')
            def seen = [] as Set
            new ZipOutputStream(merged.newOutputStream()).withCloseable { zos ->
                ([classes] + extra).findAll { it.exists() }.each { j ->
                    new ZipFile(j).withCloseable { zip ->
                        zip.entries().each { e ->
                            if (!e.directory && seen.add(e.name)) {
                                zos.putNextEntry(new ZipEntry(e.name))
                                zip.getInputStream(e).withCloseable { zos << it }
                                zos.closeEntry()
                            }
                        }
                    }
                }
            }
        }
        if (!classes.exists()) new ZipOutputStream(classes.newOutputStream()).close()
        stamp.text = a.version
    }
    def merged = new File(out, 'classes-with-libs.jar')
    a.file = merged.exists() ? merged : new File(out, 'classes.jar')
    a.artifactHandler = jarHandler
    libs << out
}

// 2. Library resources, cleaned up for aapt1
def libRes = new File(target, 'android/libres')
def resDirs = []
def extraPackages = [] as Set
libs.each { out ->
    def manifest = new File(out, 'AndroidManifest.xml')
    def rTxt = new File(out, 'R.txt')
    def pkg = manifest.exists() ? new XmlSlurper().parse(manifest).@package.toString() : ''
    // androidx.loader's R is committed under src/main/java.
    if (pkg && pkg != 'androidx.loader' && rTxt.exists() && rTxt.length() > 0) extraPackages << pkg
    def res = new File(out, 'res')
    if (!res.exists()) return
    def dest = new File(libRes, out.parentFile.name + '/' + out.name)
    if (!new File(dest, '.done').exists()) {
        dest.deleteDir()
        res.eachFileRecurse { f ->
            if (f.directory) return
            def rel = res.toPath().relativize(f.toPath()).toString()
            def copy = new File(dest, 'res/' + rel)
            copy.parentFile.mkdirs()
            if (rel.startsWith('values') && rel.endsWith('.xml')) {
                copy.text = f.getText('UTF-8')
                    .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
            } else {
                Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
        }
        new File(dest, '.done').text = 'ok'
    }
    resDirs << new File(dest, 'res')
}

// 3. App resources with public.xml pinning the ids of the committed R.java
def committedR = new File(base, "src/main/java/${appPackage.replace('.', '/')}/R.java")
def committed = [:]
def type = null
committedR.eachLine { line ->
    def t = line =~ /static final class (\w+)/
    if (t) type = t[0][1]
    def f = line =~ /public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+);/
    if (f && type) committed["${type}/${f[0][1]}".toString()] = f[0][2]
}
def appRes = new File(target, 'android/appres')
appRes.deleteDir()
def srcRes = new File(base, 'src/main/res')
def present = [:] // type/R_name -> resource name
if (srcRes.exists()) {
    srcRes.eachFileRecurse { f ->
        if (f.directory) return
        def rel = srcRes.toPath().relativize(f.toPath()).toString()
        def copy = new File(appRes, rel)
        copy.parentFile.mkdirs()
        Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING)
        def dir = f.parentFile.name.split('-')[0]
        if (dir == 'values') {
            new XmlSlurper().parse(f).children().each { node ->
                def kind = node.name() in ['string-array', 'integer-array'] ? 'array' : node.name()
                if (kind == 'item') kind = node.@type.toString()
                def name = node.@name.toString()
                present["${kind}/${name.replace(".", "_")}".toString()] = name
            }
        } else {
            def name = f.name.replaceFirst(/\..*$/, '')
            present["${dir}/${name}".toString()] = name
            if (f.name.endsWith('.xml')) (f.text =~ /@\+id\/(\w+)/).each { present["id/${it[1]}".toString()] = it[1] }
        }
    }
}
new File(appRes, 'values').mkdirs()
new File(appRes, 'values/public.xml').withWriter('UTF-8') { w ->
    w << '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    present.keySet().findAll { committed[it] }.sort().each { key ->
        w << "    <public type=\"${key.split('/')[0]}\" name=\"${present[key]}\" id=\"${committed[key]}\"/>\n"
    }
    w << '</resources>\n'
}

def rAll = new File(target, 'android/r-all')
rAll.deleteDir()
rAll.mkdirs()
def apk = new File(target, 'android/resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-I', frameworkRes,
           '-J', rAll.path, '-F', apk.path, '-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (extraPackages) cmd += ['--extra-packages', extraPackages.sort().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(new StringBuffer(), err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n${err}")

// 4. Library R classes; the app's own R.java is the committed one and must agree with aapt
def genR = new File(target, 'generated-sources/aapt-r')
genR.deleteDir()
def appDir = appPackage.replace('.', '/')
rAll.eachFileRecurse { f ->
    if (!f.name.endsWith('.java')) return
    def rel = rAll.toPath().relativize(f.parentFile.toPath()).toString()
    if (rel == appDir) {
        def t2 = null
        def wrong = []
        f.eachLine { line ->
            def t = line =~ /static final class (\w+)/
            if (t) t2 = t[0][1]
            def m = line =~ /public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+);/
            if (m && t2 != 'styleable' && t2 != 'attr' && t2 != 'id' && committed["${t2}/${m[0][1]}".toString()] != m[0][2] && present.containsKey("${t2}/${m[0][1]}".toString())) wrong << "${t2}/${m[0][1]}"
        }
        if (wrong) throw new RuntimeException("R.java ids differ from aapt: ${wrong}")
        return
    }
    def copy = new File(genR, rel + '/' + f.name)
    copy.parentFile.mkdirs()
    Files.copy(f.toPath(), copy.toPath())
}

// 5. The sources that build: src/main/java
def appSrc = new File(target, 'app-src')
appSrc.deleteDir()
def srcMain = new File(base, 'src/main/java')
srcMain.eachFileRecurse { f ->
    if (f.directory) return
    def rel = srcMain.toPath().relativize(f.toPath()).toString()
    def copy = new File(appSrc, rel)
    copy.parentFile.mkdirs()
    Files.copy(f.toPath(), copy.toPath())
}
// Every app resource the built sources name must exist: a missing one would resolve to whatever
// library resource aapt gave its id.
def missing = [] as Set
appSrc.eachFileRecurse { f ->
    if (f.name.endsWith('.kt') || f.name.endsWith('.java') && f.name != 'R.java') {
        (f.text =~ /\bR\.(string|raw|drawable|font|mipmap|style|xml|color|layout)\.(\w+)/).each {
            if (!present.containsKey("${it[1]}/${it[2]}".toString())) missing << "${it[1]}/${it[2]}"
        }
    }
}
if (missing) throw new RuntimeException("Resources named in code but missing from src/main/res: ${missing.sort()}")
project.compileSourceRoots.remove(srcMain.path)
project.addCompileSourceRoot(appSrc.path)
project.addCompileSourceRoot(genR.path)

// 6. Robolectric reads the packaged resources from here
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
    "android_resource_apk=${apk.path}\nandroid_custom_package=${appPackage}\n"
