#!/usr/bin/env python3
"""Build step (generate-sources): puts each AAR's classes into target/classes and has Debian's aapt
make R.java (the app's and each library's) and the resource apk that Robolectric loads."""
import glob, os, re, subprocess, zipfile

T = os.path.abspath("target")
res_dirs, packages, attrs = ["src/main/res"], [], set()


def fix_values(path):
    # aapt 10 reads no <id/> tags, no enum or flag attr defined twice, and no API 31 android:lStar.
    def attr(m):
        if m.group(1) in attrs:
            return '<attr name="%s"/>' % m.group(1)
        attrs.add(m.group(1))
        return m.group(0)
    with open(path) as f:
        xml = f.read()
    xml = re.sub(r'<id name=', '<item type="id" name=', xml)
    xml = re.sub(r'<attr [^>/]*?name="([^"]+)"[^>/]*>(?:(?!</attr>).)*?<(?:enum|flag) .*?</attr>', attr, xml, flags=re.S)
    xml = re.sub(r'<attr name="android:lStar"\s*/>', '', xml)
    with open(path, "w") as f:
        f.write(xml)


for aar in sorted(glob.glob(T + "/aars/*.aar")):
    out = T + "/aar/" + os.path.basename(aar)[:-4]
    zipfile.ZipFile(aar).extractall(out)
    for jar in [out + "/classes.jar"] + glob.glob(out + "/libs/*.jar"):
        if os.path.exists(jar):
            zipfile.ZipFile(jar).extractall(T + "/classes")
    if os.path.isdir(out + "/res"):
        res_dirs.append(out + "/res")
        for values in glob.glob(out + "/res/values*/*.xml"):
            fix_values(values)
    if os.path.exists(out + "/R.txt") and os.path.getsize(out + "/R.txt"):
        with open(out + "/AndroidManifest.xml") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

os.makedirs(T + "/generated-sources/r", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", T + "/generated-sources/r",
                "--extra-packages", ":".join(packages), "-F", T + "/resources.apk"]
               + [a for d in res_dirs for a in ("-S", d)], check=True, stdout=subprocess.DEVNULL)

os.makedirs(T + "/test-classes/com/android/tools", exist_ok=True)
with open(T + "/test-classes/com/android/tools/test_config.properties", "w") as f:
    f.write("android_resource_apk=%s/resources.apk\nandroid_merged_manifest=%s\n"
            "android_merged_assets=%s/assets\nandroid_custom_package=carwash.sd.com.washifywash\n"
            % (T, os.path.abspath("src/main/AndroidManifest.xml"), T))
