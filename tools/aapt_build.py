#!/usr/bin/env python3
"""AAR handling + resource build for Maven (no Android SDK).
usage: aapt_build.py BASEDIR TARGETDIR PACKAGE DEBUG (BuildConfig.DEBUG: true or false)
 0. links the source files and folders that sources.txt lists into target/selected-src
 1. unzips target/aar-files/*.aar into target/aars/<name>/
 2. unzips each classes.jar and libs/*.jar into target/classes
 3. copies each AAR's res/ into target/aapt-res/<name>/, filtered mechanically so that
    Debian's aapt (v1, framework API 29) accepts it
 4. merges AAR manifests' <activity> entries into the app manifest
 5. runs aapt: R.java for app + every library package, target/resources.ap_
 6. writes target/test-classes/com/android/tools/test_config.properties
"""
import os, re, sys, zipfile, shutil, subprocess, xml.etree.ElementTree as ET

base, target, pkg, debug = sys.argv[1:5]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
AAPT_NS = 'http://schemas.android.com/aapt'
for p, u in [('android', ANDROID_NS), ('app', 'http://schemas.android.com/apk/res-auto'),
             ('tools', 'http://schemas.android.com/tools'), ('aapt', AAPT_NS),
             ('xliff', 'urn:oasis:names:tc:xliff:document:1.2')]:
    ET.register_namespace(p, u)

# 0. the build compiles only the sources that sources.txt lists (paths below src/main/java)
sel = os.path.join(target, 'selected-src'); shutil.rmtree(sel, ignore_errors=True); os.makedirs(sel)
for line in open(os.path.join(base, 'sources.txt')):
    rel = line.split('#')[0].strip()
    if not rel: continue
    src = os.path.join(base, 'src/main/java', rel)
    if not os.path.exists(src): sys.exit('sources.txt: no such path: ' + rel)
    files = [os.path.join(r, f) for r, _, fs in os.walk(src) for f in fs] if os.path.isdir(src) else [src]
    for f in files:
        dst = os.path.join(sel, os.path.relpath(f, os.path.join(base, 'src/main/java')))
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        if not os.path.lexists(dst): os.symlink(os.path.abspath(f), dst)

aarfiles = os.path.join(target, 'aar-files')
aars = os.path.join(target, 'aars')
classes = os.path.join(target, 'classes')
os.makedirs(classes, exist_ok=True)

# 1+2
libs = []
for f in sorted(os.listdir(aarfiles)):
    if not f.endswith('.aar'): continue
    name = f[:-4]
    d = os.path.join(aars, name)
    if not os.path.isdir(d):
        with zipfile.ZipFile(os.path.join(aarfiles, f)) as z: z.extractall(d)
    for jar in [os.path.join(d, 'classes.jar')] + [os.path.join(d, 'libs', j) for j in (os.listdir(os.path.join(d, 'libs')) if os.path.isdir(os.path.join(d, 'libs')) else [])]:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith('/') or n.startswith('META-INF/') and (n.endswith('.SF') or n.endswith('.RSA') or n.endswith('.DSA')): continue
                    out = os.path.join(classes, n)
                    if not os.path.exists(out):
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with z.open(n) as src, open(out, 'wb') as dst: shutil.copyfileobj(src, dst)
    libs.append((name, d))

# framework resource names known to aapt v1 (API 29)
fw_cache = os.path.join(target, 'framework-names.txt')
if not os.path.exists(fw_cache):
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    names = set(re.findall(r'spec resource 0x[0-9a-f]+ android:([a-zA-Z0-9_]+/[A-Za-z0-9_.]+):', out))
    open(fw_cache, 'w').write('\n'.join(sorted(names)))
FW = set(open(fw_cache).read().split())

REF = re.compile(r'[@?](?:\*)?android:(?:([a-z\-]+)/)?([A-Za-z0-9_.]+)')
def refs_ok(text):
    if not text: return True
    for typ, nm in REF.findall(text):
        if (typ or 'attr') + '/' + nm not in FW: return False
    return True
def attr_ok(qname):  # {android-ns}foo
    if qname.startswith('{' + ANDROID_NS + '}'):
        return 'attr/' + qname.split('}')[1] in FW
    return True

stats = {}
def bump(k): stats[k] = stats.get(k, 0) + 1

MACROS = {}
def demacro(s):
    for _ in range(5):
        if not s or '@macro/' not in s: break
        s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: MACROS.get(m.group(1), m.group(0)), s)
    return s

def filter_values(path, dst):
    tree = ET.parse(path); root = tree.getroot()
    for m in root.findall('macro'): root.remove(m); bump('macro')
    for o in root.findall('overlayable'): root.remove(o); bump('overlayable')
    for el in list(root):
        if el.tag == 'dimen' and (el.text or '').strip().endswith('%'):  # aapt2 accepts fraction dimens
            el.tag = 'item'; el.set('type', 'dimen'); el.set('format', 'fraction'); bump('fraction-dimen')
        if el.tag == 'id':  # aapt2 shorthand -> aapt v1 form
            el.tag = 'item'; el.set('type', 'id'); bump('id-tag')
        if el.tag == 'declare-styleable':
            seen = set()
            for a in list(el):
                n = a.get('name', '')
                if (n.startswith('android:') and 'attr/' + n[8:] not in FW) or n in seen: el.remove(a); bump('styleable-attr')
                elif n.startswith('android:') and 'format' in a.attrib: del a.attrib['format']; bump('android-attr-format')
                seen.add(n)
            continue
        if el.tag == 'style':
            for it in list(el):
                n = it.get('name', '')
                it.text = demacro(it.text)
                if (n.startswith('android:') and 'attr/' + n[8:] not in FW) or not refs_ok(it.text) or not refs_ok(n):
                    el.remove(it); bump('style-item')
            if not refs_ok(el.get('parent')): root.remove(el); bump('style')
            continue
        el.text = demacro(el.text)
        if not refs_ok(el.text) or any(not refs_ok(i.text) for i in el.iter()):
            root.remove(el); bump('value')
    tree.write(dst, encoding='utf-8', xml_declaration=True)

def filter_xml(path, dst, typedir, fname, outdir):
    tree = ET.parse(path); root = tree.getroot()
    counter = [0]
    def walk(el):
        for k in list(el.attrib):
            el.attrib[k] = demacro(el.attrib[k])
            if el.attrib[k].startswith('@id/'): el.attrib[k] = '@+id/' + el.attrib[k][4:]  # aapt v1: no forward refs
            if not attr_ok(k) or not refs_ok(el.attrib[k]): del el.attrib[k]; bump('xml-attr')
        for ch in list(el):
            if ch.tag == '{%s}attr' % AAPT_NS:  # inline resource -> separate file, as aapt2 does
                inner = [c for c in ch][0]
                nm = '%s__%d' % (fname[:-4], counter[0]); counter[0] += 1
                walk(inner)
                ET.ElementTree(inner).write(os.path.join(outdir, typedir, nm + '.xml'), encoding='utf-8', xml_declaration=True)
                an = ch.get('name')
                qn = '{%s}%s' % (ANDROID_NS, an[8:]) if an.startswith('android:') else an
                el.set(qn, '@%s/%s' % (typedir.split('-')[0], nm))
                el.remove(ch); bump('aapt:attr')
            else:
                walk(ch)
    walk(root)
    tree.write(dst, encoding='utf-8', xml_declaration=True)

for name, d in libs:  # <macro> (aapt2-only) definitions, inlined everywhere below
    vd = os.path.join(d, 'res', 'values')
    for f in (os.listdir(vd) if os.path.isdir(vd) else []):
        for m in ET.parse(os.path.join(vd, f)).getroot().findall('macro'):
            MACROS[m.get('name')] = (m.text or '').strip()

resdirs = []
lib_pkgs = []
for name, d in libs:
    res = os.path.join(d, 'res')
    man = os.path.join(d, 'AndroidManifest.xml')
    lp = ET.parse(man).getroot().get('package') if os.path.exists(man) else None
    if not os.path.isdir(res) or not any(os.scandir(res)): continue
    outdir = os.path.join(target, 'aapt-res', name)
    if not os.path.isdir(outdir):
        for typedir in os.listdir(res):
            v = re.search(r'-v(\d+)$', typedir)
            if v and int(v.group(1)) > 29: bump('dir>v29'); continue  # framework-res is API 29
            os.makedirs(os.path.join(outdir, typedir), exist_ok=True)
            for fname in os.listdir(os.path.join(res, typedir)):
                src = os.path.join(res, typedir, fname); dst = os.path.join(outdir, typedir, fname)
                if typedir.startswith('values'): filter_values(src, dst)
                elif fname.endswith('.xml'): filter_xml(src, dst, typedir, fname, outdir)
                else: shutil.copy(src, dst)
    resdirs.append((name, outdir))
    if lp and lp != pkg and lp not in lib_pkgs: lib_pkgs.append(lp)
print('aapt_build: filtered', stats)

# resource precedence (first -S wins): app, then libraries that override others
prio = ['material', 'appcompat']
resdirs.sort(key=lambda x: next((i for i, p in enumerate(prio) if re.search(r'(^|\.)%s-' % p, x[0].split(':')[-1] if ':' in x[0] else x[0])), len(prio)))

# 4. merged manifest: app manifest + <activity> of libraries (e.g. ui-test-manifest's ComponentActivity)
app_man = os.path.join(base, 'src/main/AndroidManifest.xml')
mt = ET.parse(app_man); app_el = mt.getroot().find('application')
declared = {a.get('{%s}name' % ANDROID_NS) for a in app_el.findall('activity')}
for name, d in libs:
    man = os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(man): continue
    la = ET.parse(man).getroot().find('application')
    if la is None: continue
    for act in la.findall('activity'):
        n = act.get('{%s}name' % ANDROID_NS)
        if n in declared: continue
        for k in list(act.attrib):
            if k.startswith('{http://schemas.android.com/tools}'): del act.attrib[k]
        app_el.append(act); declared.add(n)
merged_dir = os.path.join(target, 'merged'); os.makedirs(merged_dir, exist_ok=True)
merged_man = os.path.join(merged_dir, 'AndroidManifest.xml')
txt = ET.tostring(mt.getroot(), encoding='unicode').replace('${applicationId}', pkg)
open(merged_man, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + txt)

# 5. aapt
gen = os.path.join(target, 'generated-sources', 'r'); shutil.rmtree(gen, ignore_errors=True); os.makedirs(gen)
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '--min-sdk-version', '23', '--target-sdk-version', '35',
       '-M', merged_man, '-I', FRAMEWORK, '-J', gen, '-F', apk,
       '--output-text-symbols', target]
if os.path.isdir(os.path.join(base, 'src/main/res')): cmd += ['-S', os.path.join(base, 'src/main/res')]
for name, d in resdirs: cmd += ['-S', d]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets): cmd += ['-A', assets]
open(os.path.join(target, 'aapt-command.txt'), 'w').write(' '.join(cmd))
r = subprocess.run(cmd, capture_output=True, text=True)
sys.stderr.write(r.stderr[-20000:])
if r.returncode: sys.exit('aapt failed')

# 5a. the legacy code reads the same table as cz.gartelix.lois.R; BuildConfig for both packages
app_r = open(os.path.join(gen, *pkg.split('.'), 'R.java')).read()
for p in (pkg, 'cz.gartelix.lois'):
    d = os.path.join(gen, *p.split('.')); os.makedirs(d, exist_ok=True)
    if p != pkg: open(os.path.join(d, 'R.java'), 'w').write(app_r.replace('package %s;' % pkg, 'package %s;' % p, 1))
    open(os.path.join(d, 'BuildConfig.java'), 'w').write(
        'package %s;\n\npublic final class BuildConfig {\n  public static final boolean DEBUG = %s;\n'
        '  public static final String FLAVOR = "lois";\n  public static final String VERSION_NAME = "%s";\n}\n'
        % (p, debug, '1.0.0'))

# 5b. library R classes: each library package gets only the symbols of its own R.txt
#     (as AGP does), with the ids of the final table (target/R.txt), instead of
#     --extra-packages which would copy the whole table into every package.
full = {}
for line in open(os.path.join(target, 'R.txt')):
    parts = line.split(' ', 3)
    full[(parts[1], parts[2])] = (parts[0], parts[3].strip())
def write_r(package, keys):
    bytype = {}
    for t, n in keys:
        # a styleable index of an android: attribute unknown to API 29 (dropped above) reads the
        # library's own attribute of that name, e.g. ColorStateListItem_android_lStar -> _lStar
        if (t, n) not in full and t == 'styleable' and '_android_' in n and (t, n.replace('_android_', '_')) in full:
            full[(t, n)] = full[(t, n.replace('_android_', '_'))]
        if (t, n) in full: bytype.setdefault(t, []).append(n)
    d = os.path.join(gen, *package.split('.')); os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for t in sorted(bytype):
            f.write('  public static final class %s {\n' % t)
            for n in bytype[t]:
                jt, val = full[(t, n)]
                if jt == 'int[]': f.write('    public static final int[] %s = %s;\n' % (n, val))
                else: f.write('    public static final int %s = %s;\n' % (n, val))
            f.write('  }\n')
        f.write('}\n')
lib_keys = {}
for name, d in libs:
    man = os.path.join(d, 'AndroidManifest.xml'); rtxt = os.path.join(d, 'R.txt')
    if not os.path.exists(man) or not os.path.exists(rtxt): continue
    lp = ET.parse(man).getroot().get('package')
    if not lp or lp == pkg: continue
    keys = lib_keys.setdefault(lp, [])
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) >= 3 and (parts[1], parts[2]) not in keys: keys.append((parts[1], parts[2]))
for lp, keys in lib_keys.items():
    if keys: write_r(lp, keys)

# 6. test_config.properties (keys read by Robolectric 4.18.1 DefaultManifestFactory)
tc = os.path.join(target, 'test-classes', 'com', 'android', 'tools'); os.makedirs(tc, exist_ok=True)
with open(os.path.join(tc, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % os.path.abspath(merged_man))
    f.write('android_resource_apk=%s\n' % os.path.abspath(apk))
    f.write('android_custom_package=%s\n' % pkg)
print('aapt_build: %d resource dirs, %d library R classes' % (len(resdirs), sum(1 for k in lib_keys.values() if k)))
