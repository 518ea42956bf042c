// Android build steps that Maven lacks, run by gmavenplus in generate-sources:
// 1. resolve the libraries of ${android.libraries} with all their dependencies (highest version
//    of each group:artifact wins, dependencyManagement over all), unpack each AAR, and put every
//    classes.jar and jar on the class path (Maven itself puts no AAR there);
// 2. link src/main/res with every library's res by Debian's aapt into target/resources.ap_ and R;
// 3. write Robolectric's test_config.properties, and add stubs/ and R as source roots.
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as AetherDependency
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.model.Dependency
import org.apache.maven.model.Exclusion

def base = project.basedir
def target = new File(project.build.directory)
def system = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.dependencyGraphTransformer = null
def repos = project.remoteProjectRepositories
def pinned = [:]
project.dependencyManagement?.dependencies?.each { pinned["${it.groupId}:${it.artifactId}".toString()] = it.version }

// 1. The library graph, highest version of each group:artifact, until no new version turns up.
def versions = [:]
def order = []
project.properties['android.libraries'].trim().split(/\s+/).each {
    def (g, a, v) = it.split(':')
    versions["$g:$a".toString()] = v
    order << "$g:$a".toString()
}
def higher = { String a, String b -> new ComparableVersion(a) > new ComparableVersion(b) }
boolean changed = true
while (changed) {
    changed = false
    def request = new CollectRequest(versions.collect { ga, v ->
        def (g, a) = ga.split(':')
        new AetherDependency(new DefaultArtifact(g, a, 'pom', v), 'compile')
    }, null, repos)
    def seen = Collections.newSetFromMap(new IdentityHashMap())
    def walk
    walk = { node ->
        if (!seen.add(node)) return
        node.children.each { child ->
            def d = child.dependency
            if (d == null || d.optional || !(d.scope in ['compile', 'runtime', ''])) return
            def art = child.artifact
            def ga = "${art.groupId}:${art.artifactId}".toString()
            def v = pinned[ga] ?: art.baseVersion
            if (!versions.containsKey(ga) || higher(v, versions[ga])) {
                if (!versions.containsKey(ga)) order << ga
                versions[ga] = v
                changed = true
            }
            walk(child)
        }
    }
    walk(system.collectDependencies(repoSession, request).root)
}

def resolve = { String g, String a, String ext, String v ->
    try {
        system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
    } catch (Exception ignored) {
        null
    }
}
def aarDir = new File(target, 'aar')
def libraries = []   // unpacked AAR folders, in graph order (dependents first)
def added = []
order.each { ga ->
    def (g, a) = ga.split(':')
    def v = versions[ga]
    def aar = resolve(g, a, 'aar', v)
    if (aar != null) {
        def dir = new File(aarDir, "$g-$a-$v")
        if (!new File(dir, '.unpacked').exists()) {
            new java.util.zip.ZipFile(aar).withCloseable { zip ->
                zip.entries().findAll { !it.directory }.each { e ->
                    def f = new File(dir, e.name)
                    f.parentFile.mkdirs()
                    f.bytes = zip.getInputStream(e).bytes
                }
            }
            rewriteResources(new File(dir, 'res'))
            new File(dir, '.unpacked').text = ''
        }
        libraries << dir
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        jars.findAll { it.exists() }.eachWithIndex { jar, i ->
            added << new Dependency(groupId: g, artifactId: i == 0 ? a : "$a-${jar.name}", version: v, scope: 'system', systemPath: jar.absolutePath)
        }
    } else if (resolve(g, a, 'jar', v) != null) {
        def d = new Dependency(groupId: g, artifactId: a, version: v, scope: 'compile')
        d.addExclusion(new Exclusion(groupId: '*', artifactId: '*'))
        added << d
    }
}
project.dependencies.addAll(added)
project.dependencyArtifacts = null

// Debian's aapt (v1, API 29) cannot read some forms that newer libraries use: write them its way.
def rewriteResources(File res) {
    if (!res.exists()) return
    res.eachDir { dir ->
        def m = dir.name =~ /-v(\d+)/
        if (m.find() && (m.group(1) as int) >= 30) { dir.deleteDir(); return }
    }
    def macros = [:]
    def fractions = []
    res.eachFileRecurse { f ->
        if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml')) {
            (f.getText('UTF-8') =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { all, name, value -> macros[name] = value }
            (f.getText('UTF-8') =~ /<dimen name="([^"]+)">-?[\d.]+%<\/dimen>/).each { all, name -> fractions << name }
        }
    }
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def old = text
        text = text.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
        while (text.contains('@macro/')) {
            macros.each { name, value -> text = text.replace("@macro/$name\"", "$value\"").replace("@macro/$name<", "$value<") }
        }
        def values = f.parentFile.name.startsWith('values')
        text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        text = text.replaceAll(/<attr [^>]*name="android:[^>]*>/) { it.replaceAll(/\s*format="[^"]*"/, '') }
        text = text.replaceAll(/<dimen name="([^"]+)">(-?[\d.]+)%<\/dimen>/, '<item type="fraction" name="$1">$2%</item>')
        fractions.each { text = text.replace("@dimen/$it<", "@fraction/$it<") }
        if (!values) text = text.replaceAll(/"@id\//, '"@+id/')
        if (f.parentFile.name.startsWith('color')) text = text.replaceAll(/\s+android:lStar="[^"]*"/, '')
        text = text.replaceAll('android:lStar', 'android_lStar')
        if (text.contains('android_lStar') && values && !text.contains('name="android_lStar" format')) {
            text = text.replaceFirst(/<resources([^>]*)>/, '<resources$1>\n<attr name="android_lStar" format="float"/>')
        }
        if (text != old) f.write(text, 'UTF-8')
    }
}

// 2. Resources and R.
def gen = new File(target, 'generated-sources/r')
gen.deleteDir()
gen.mkdirs()
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def apk = new File(target, 'resources.ap_')
def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
               '-J', gen.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path]
libraries.each { if (new File(it, 'res').exists()) command += ['-S', new File(it, 'res').path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) command += ['-A', assets.path]
def process = command.execute()
def out = new StringBuffer()
process.waitForProcessOutput(out, out)
if (process.exitValue() != 0) throw new RuntimeException("aapt failed:\n$out")

// The app's R, with open inner classes, and one R per library package extending them.
def packageOf = { File m -> (m.getText('UTF-8') =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } }
def appPackage = packageOf(manifest)
def appR = new File(gen, appPackage.replace('.', '/') + '/R.java')
appR.text = appR.text.replace('public static final class', 'public static class')
// Several files (ListeningFragment, ReadingFragment, ...) name the ids R.IdResource: the same class as R.id under its other name.
appR.text = appR.text.replaceFirst(/public final class R \{/, 'public final class R {\n    public static class IdResource extends id {}')
def kinds = (appR.text =~ /public static class (\w+)/).collect { it[1] }
libraries.collect { packageOf(new File(it, 'AndroidManifest.xml')) }
        .findAll { it && it != appPackage }.unique().each { pkg ->
    def file = new File(gen, pkg.replace('.', '/') + '/R.java')
    file.parentFile.mkdirs()
    file.text = "package $pkg;\n\npublic final class R {\n" +
            kinds.collect { "    public static class $it extends ${appPackage}.R.$it {}\n" }.join() + "}\n"
}

// 3. Source roots and Robolectric's view of the app.
project.addCompileSourceRoot(new File(base, 'stubs').path)
project.addCompileSourceRoot(gen.path)
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=${appPackage}\n"
new File(target, 'classpath.txt').text = added.collect { it.systemPath ?: resolve(it.groupId, it.artifactId, 'jar', it.version).path }.join(File.pathSeparator)
