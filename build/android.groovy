// build/android.groovy - run by gmavenplus-plugin in the `initialize` phase, inside Maven
// (bindings: project, session, log). No Android SDK and no Gradle are needed.
//
// 1. AAR classpath. Maven cannot use .aar files: javac/kotlinc cannot read the classes.jar
//    nested inside, and POMs published by Gradle (material, transition, drawerlayout,
//    constraintlayout, ...) list their AAR dependencies without <type>aar</type>, so plain
//    Maven looks for a .jar that does not exist. The pom therefore declares its AARs with
//    <type>aar</type> and an exclusion of *:* (Maven fetches only the .aar itself), and so any
//    jar that depends on an AAR (e.g. interactivemedia -> play-services-ads-identifier). This script
//    collects the graph of ALL declared dependencies again with Maven's own resolver (same
//    repositories, same dependencyManagement), without those *:* exclusions, switching every node
//    whose POM says <packaging>aar</packaging> to the .aar, and with Gradle's rule "highest
//    version wins" (Maven's nearest-wins fails on the exact ranges like [1.7.0] that androidx
//    POMs put between sibling modules). Each .aar is unzipped once into target/aars/<g>_<a>-<v>/
//    and the project's resolved artifacts are replaced: an AAR now points at its classes.jar and
//    is flagged "added to classpath", so maven-compiler-plugin, kotlin-maven-plugin and surefire
//    use it like any jar.
// 2. AAR resources for Debian's aapt (v1, 10.0.0, linked against the API 29 framework-res.apk):
//    each AAR's res/ is copied to res-aapt1/ with the aapt2-only syntax rewritten:
//    <macro> inlined, <id name> -> <item type="id">, <dimen>N%</dimen> -> <item type="dimen">,
//    format="" dropped from framework attrs in declare-styleable (and duplicates removed),
//    @id/ -> @+id/ in layouts, resource folders -vNN with NN > framework API dropped, and
//    framework attributes that API 29 lacks (e.g. android:lStar) renamed to an app attribute
//    android_X inside declare-styleable (keeps the R.styleable.*_android_X field the library
//    code reads) and dropped elsewhere.
//    Sets properties aapt.lib.args (-S dirs, nearest first) and aapt.extra.packages (the AARs'
//    packages plus the pom's android.extra.r.packages).
// 3. Adds target/generated-sources/r (aapt's R.java) as a source root, and writes
//    com/android/tools/test_config.properties for Robolectric (binary resources mode).
import org.apache.maven.RepositoryUtils
import org.apache.maven.model.Resource
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyGraphTransformer
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.resolution.DependencyRequest
import org.eclipse.aether.util.graph.transformer.ChainedDependencyGraphTransformer
import org.eclipse.aether.util.graph.transformer.ConflictResolver
import org.eclipse.aether.util.graph.transformer.JavaDependencyContextRefiner
import org.eclipse.aether.util.graph.transformer.JavaScopeDeriver
import org.eclipse.aether.util.graph.transformer.JavaScopeSelector
import org.eclipse.aether.util.graph.transformer.SimpleOptionalitySelector
import java.util.zip.ZipFile

def props = project.properties
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
aarRoot.mkdirs()

// ---------------------------------------------------------------- 1. classpath
def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def typeRegistry = repoSession.artifactTypeRegistry
def localRepo = repoSession.localRepositoryManager

// the wildcard exclusion *:* only keeps Maven's own resolution away from the graph: drop it here (an
// AAR's, or a jar's that depends on AARs, e.g. interactivemedia); other exclusions stay
def isWildcard = { x -> x.groupId == '*' && x.artifactId == '*' }
def roots = project.dependencies.collect { md ->
    def d = RepositoryUtils.toDependency(md, typeRegistry)
    d.exclusions.any(isWildcard) ? d.setExclusions(d.exclusions.findAll { !isWildcard(it) }) : d
}
// a version pinned in dependencyManagement for an AAR must also catch typeless (jar) references
def managed = []
(project.dependencyManagement?.dependencies ?: []).each { md ->
    def d = RepositoryUtils.toDependency(md, typeRegistry)
    managed << d
    if (md.type == 'aar') {
        def a = d.artifact
        managed << d.setArtifact(new DefaultArtifact(a.groupId, a.artifactId, a.classifier, 'jar', a.version))
    }
}

def packagingCache = [:]
def isAarPom = { a ->
    packagingCache.computeIfAbsent("${a.groupId}:${a.artifactId}:${a.version}".toString()) {
        def pom = new File(localRepo.repository.basedir, localRepo.getPathForLocalArtifact(
                new DefaultArtifact(a.groupId, a.artifactId, '', 'pom', a.version)))
        pom.exists() && (pom.text =~ /<packaging>\s*aar\s*<\/packaging>/).find()
    }
}
def highestWins = [selectVersion: { ctx ->
    def best = null
    ctx.items.each { item ->
        if (best == null) { best = item; return }
        int c = item.node.version <=> best.node.version
        if (c > 0 || (c == 0 && item.depth < best.depth)) best = item
    }
    ctx.winner = best
}] as ConflictResolver.VersionSelector
def mavenRules = new ChainedDependencyGraphTransformer(
        new ConflictResolver(highestWins, new JavaScopeSelector(), new SimpleOptionalitySelector(), new JavaScopeDeriver()),
        new JavaDependencyContextRefiner())
def aarTypes = { DependencyNode node, ctx ->
    def seen = [] as Set
    def walk
    walk = { DependencyNode n ->
        if (!seen.add(System.identityHashCode(n))) return
        def a = n.artifact
        if (a != null && n.dependency != null && a.extension == 'jar' && !a.classifier && isAarPom(a)) {
            n.artifact = new DefaultArtifact(a.groupId, a.artifactId, '', 'aar', a.version, [type: 'aar'], (File) null)
        }
        n.children.each { walk(it) }
    }
    walk(node)
    mavenRules.transformGraph(node, ctx)
} as DependencyGraphTransformer

def s = new DefaultRepositorySystemSession(repoSession)
s.dependencyGraphTransformer = aarTypes
def collect = new CollectRequest()
collect.rootArtifact = RepositoryUtils.toArtifact(project.artifact)
collect.dependencies = roots
collect.managedDependencies = managed
collect.repositories = project.remoteProjectRepositories
def root = system.collectDependencies(s, collect).root
system.resolveDependencies(s, new DependencyRequest(root, null))
def artifacts = new LinkedHashSet()
RepositoryUtils.toArtifacts(artifacts, root.children, [project.artifact.id], null)

def libs = []   // [dir, scope] of unpacked AARs, in resolution order
def extraJars = []
artifacts.each { a ->
    if (a.type != 'aar') return
    def out = new File(aarRoot, "${a.groupId}_${a.artifactId}-${a.version}")
    def stamp = new File(out, '.unpacked')
    if (!stamp.exists()) {
        out.deleteDir(); out.mkdirs()
        new ZipFile(a.file).withCloseable { zf ->
            zf.entries().each { e ->
                def f = new File(out, e.name)
                if (!f.canonicalPath.startsWith(out.canonicalPath + File.separator)) throw new IllegalStateException("bad entry ${e.name} in ${a.file}")
                if (e.directory) { f.mkdirs(); return }
                f.parentFile.mkdirs()
                zf.getInputStream(e).withCloseable { i -> f.withOutputStream { o -> o << i } }
            }
        }
        stamp.text = a.file.path
    }
    def classes = new File(out, 'classes.jar')
    if (!classes.exists()) throw new IllegalStateException("no classes.jar in ${a.file}")
    a.file = classes
    a.artifactHandler.addedToClasspath = true
    libs << [out, a.scope]
    // jars an AAR bundles in libs/ (e.g. emoji2's repackaged.jar) go on the classpath too
    new File(out, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jar ->
        def h = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
        h.addedToClasspath = true
        def extra = new org.apache.maven.artifact.DefaultArtifact(a.groupId, a.artifactId, a.version, a.scope, 'jar',
                'aar-libs-' + jar.name.replaceAll(/\.jar$/, ''), h)
        extra.file = jar
        extraJars << extra
    }
}
artifacts.addAll(extraJars)
project.resolvedArtifacts = artifacts
// Kotlin-multiplatform roots whose POM forgets the -jvm/-android artifact (e.g. androidx.annotation
// 1.6.0) resolve to a jar without classes: Gradle follows the .module file, Maven cannot.
def present = artifacts.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
artifacts.each { a ->
    if (a.type == 'jar' && a.file?.name?.endsWith('.jar') && a.scope != 'test'
            && !present.contains("${a.groupId}:${a.artifactId}-jvm".toString())
            && !present.contains("${a.groupId}:${a.artifactId}-android".toString())) {
        def names = new ZipFile(a.file).withCloseable { zf -> zf.entries().collect { it.name } }
        if (names.contains('META-INF/kotlin-project-structure-metadata.json') && !names.any { it.endsWith('.class') }) log.warn("android: ${a.id} is a Kotlin-multiplatform root without classes: " +
                "pin a version whose POM depends on ${a.artifactId}-jvm/-android, or add that artifact")
    }
}
if (log.debugEnabled) log.debug(artifacts.collect { "  ${it.id}:${it.scope}" }.join('\n'))

// ---------------------------------------------------------------- 2. resources for aapt v1
def frameworkRes = props['android.framework.res']
def aaptOut = { List cmd -> def p = cmd.execute(); def t = p.text; p.waitFor(); t }
def fwCache = new File(aarRoot, 'framework-attrs.txt')
if (!fwCache.exists()) {
    def api = (aaptOut(['aapt', 'dump', 'badging', frameworkRes]) =~ /sdkVersion:'(\d+)'/)[0][1]
    def attrs = (aaptOut(['aapt', 'dump', 'resources', frameworkRes]) =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+)/).collect { it[1] } as TreeSet
    if (attrs.size() < 1000) throw new IllegalStateException("could not list the attributes of ${frameworkRes}")
    fwCache.text = "${api}\n${attrs.join('\n')}\n"
}
def fwLines = fwCache.readLines()
int fwApi = fwLines[0] as int
Set fwAttrs = fwLines.drop(1) as Set

def resLibs = libs.findAll { dir, scope -> scope != 'test' && new File(dir, 'res').list()?.length }.collect { it[0] }
def macros = [:]
resLibs.each { lib ->
    new File(lib, 'res').eachDir { d ->
        if (!d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f -> (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { macros[it[1]] = it[2].trim() } }
    }
}
def expand
expand = { String t -> t.contains('@macro/') ? t.replaceAll(/@macro\/([\w.]+)/) { all, n -> expand(macros[n] ?: all) } : t }
def apiOf = { String dirName -> def m = dirName =~ /-v(\d+)(?=-|$)/; m.find() ? (m.group(1) as int) : 0 }
def newAttrs = [] as TreeSet
def unknownAttr = { String n -> !fwAttrs.contains(n) }
def fixStyleable = { String body ->
    def seen = [] as Set
    body.replaceAll(/<attr\b[^>]*\/>/) { String tag ->
        def n = (tag =~ /name="([^"]+)"/)[0][1]
        if (!n.startsWith('android:')) return tag
        def bare = n.substring(8)
        if (unknownAttr(bare)) { newAttrs << bare; return "<attr name=\"android_${bare}\"/>".toString() }
        if (!seen.add(n)) return ''
        tag.replaceAll(/\s+format="[^"]*"/, '')
    }
}
def sanitize = { File f, String dirName ->
    String t = f.getText('UTF-8')
    if (dirName.startsWith('values')) {
        t = t.replaceAll(/(?s)\s*<macro name="[^"]+">.*?<\/macro>/, '')
        t = expand(t)
        t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
        t = t.replaceAll(/(?s)<declare-styleable.*?<\/declare-styleable>/) { String body -> fixStyleable(body) }
        t = t.replaceAll(/(?s)\s*<item name="android:(\w+)"[^>]*>.*?<\/item>/) { all, n -> unknownAttr(n) ? '' : all }
    } else {
        t = expand(t)
        t = t.replace('"@id/', '"@+id/')
        t = t.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> unknownAttr(n) ? '' : all }
    }
    t
}
def aaptDirs = []
resLibs.each { lib ->
    def src = new File(lib, 'res')
    def dst = new File(lib, 'res-aapt1')
    def stamp = new File(lib, '.res-aapt1')
    if (!stamp.exists() || stamp.text != "api=${fwApi}") {
        dst.deleteDir()
        src.eachDir { d ->
            if (apiOf(d.name) > fwApi) return
            def o = new File(dst, d.name); o.mkdirs()
            d.eachFile { f ->
                def of = new File(o, f.name)
                if (f.name.endsWith('.xml') && !d.name.startsWith('raw')) of.setText(sanitize(f, d.name), 'UTF-8')
                else of.bytes = f.bytes
            }
        }
        stamp.text = "api=${fwApi}"
    } else {
        // still collect the renamed attributes of cached libraries
        dst.eachDirMatch(~/values.*/) { d -> d.eachFileMatch(~/.*\.xml/) { f -> (f.text =~ /<attr name="android_(\w+)"\/>/).each { newAttrs << it[1] } } }
    }
    aaptDirs << dst
}
def compat = new File(aarRoot, '_aapt1-compat/res/values')
compat.mkdirs()
new File(compat, 'aapt1_compat_attrs.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        newAttrs.collect { "    <attr name=\"android_${it}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n" }.join('') +
        '</resources>\n', 'UTF-8')
aaptDirs << compat.parentFile

def pkgs = [] as LinkedHashSet
libs.each { dir, scope ->
    if (scope == 'test') return
    def rtxt = new File(dir, 'R.txt')
    def mf = new File(dir, 'AndroidManifest.xml')
    if (rtxt.length() > 0 && mf.exists()) {
        def m = mf.text =~ /package\s*=\s*"([^"]+)"/
        if (m.find()) pkgs << m.group(1)
    }
}
// packages named in the pom (android.extra.r.packages, ':'-separated) get an R too, e.g. for code that
// names com.meltenex.widget.videoplayer.R without a resource artifact of that package
(props['android.extra.r.packages'] ?: '').split(':').each { if (it.trim()) pkgs << it.trim() }
pkgs.remove(props['android.package'])
props['aapt.lib.args'] = aaptDirs.collect { "-S ${it.path}" }.join(' ')
props['aapt.extra.packages'] = pkgs.join(':')

// ---------------------------------------------------------------- 3. R sources, Robolectric config
def rDir = new File(props['r.dir'])
rDir.mkdirs()
project.addCompileSourceRoot(rDir.path)
def cfgRoot = new File(target, 'generated-test-resources/robolectric')
def cfg = new File(cfgRoot, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """# written by build/android.groovy; read by Robolectric (DefaultManifestFactory)
android_merged_manifest=${new File(project.basedir, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${new File(target, 'resources.ap_').path}
android_custom_package=${props['android.package']}
"""
project.addTestResource(new Resource(directory: cfgRoot.path))

log.info("android: ${artifacts.size()} artifacts (${libs.size()} AARs: classes.jar and ${extraJars.size()} libs/*.jar on the classpath), " +
        "${aaptDirs.size()} res dirs for aapt, ${pkgs.size()} R packages, renamed framework attrs: ${newAttrs}")

// ---------------------------------------------------------------- 4. stubs/ (stand-ins for SDKs no registry serves)
// every stubs/<sdk>/ folder but stubs/backend is a source root of the app; stubs/backend/java is test code
def stubs = new File(project.basedir, 'stubs')
stubs.listFiles()?.findAll { it.directory && it.name != 'backend' }?.sort()?.each { project.addCompileSourceRoot(it.path) }
def backendSrc = new File(stubs, 'backend/java')
if (backendSrc.directory) project.addTestCompileSourceRoot(backendSrc.path)
