#!/usr/bin/env python3
"""Build step run by Maven (antrun): unpacks the AARs Maven copied to target/aar/<scope>, puts their
classes in target/aar-classes/<scope>, and for 'main' fits their resources to Debian's aapt, runs aapt
for the app's R (and the libraries' R) and writes Robolectric's test_config.properties.

usage: aars.py main|test <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

scope, framework = sys.argv[1], sys.argv[2]
target = "target"
aar_dir = os.path.join(target, "aar", scope)
classes_dir = os.path.join(target, "aar-classes", scope)
res_root = os.path.join(target, "aar-res")


def unpack_classes(aar):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for name in jars:
            tmp = os.path.join(target, "aar-tmp.jar")
            with open(tmp, "wb") as out:
                out.write(z.read(name))
            with zipfile.ZipFile(tmp) as jar:
                for entry in jar.namelist():
                    if not entry.startswith("META-INF/") and not entry.endswith("/"):
                        jar.extract(entry, classes_dir)
            os.remove(tmp)


def fix_styleable(match):
    seen = set()

    def attr(m):
        whole, name = m.group(0), m.group(1)
        if name in seen:
            return ""
        seen.add(name)
        return '<attr name="%s"/>' % name if name.startswith("android:") else whole

    body = re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, match.group(2), flags=re.S)
    return match.group(1) + body + match.group(3)


def fix_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', fix_styleable, text, flags=re.S)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def copy_res(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if not name.startswith("res/") or name.endswith("/"):
                continue
            folder = name.split("/")[1]
            if re.search(r"-v3\d", folder):
                continue
            data = z.read(name)
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                text = fix_values(text) if folder.startswith("values") else text.replace('"@id/', '"@+id/')
                data = text.encode("utf-8")
            path = os.path.join(dest, name[len("res/"):])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(data)


def manifest_package(aar):
    with zipfile.ZipFile(aar) as z:
        text = z.read("AndroidManifest.xml").decode("utf-8")
    return re.search(r'package="([^"]+)"', text).group(1)


shutil.rmtree(classes_dir, ignore_errors=True)
os.makedirs(classes_dir)
aars = sorted(os.path.join(aar_dir, f) for f in os.listdir(aar_dir) if f.endswith(".aar"))
for aar in aars:
    unpack_classes(aar)

if scope == "main":
    shutil.rmtree(res_root, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in aars:
        dest = os.path.join(res_root, os.path.basename(aar)[:-4])
        copy_res(aar, dest)
        if os.path.isdir(dest):
            res_dirs.append(dest)
        packages.append(manifest_package(aar))
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", "src/main/AndroidManifest.xml", "-I", framework, "-S", "src/main/res"]
    for d in res_dirs:
        command += ["-S", d]
    command += ["-J", gen, "--extra-packages", ":".join(sorted(set(packages))), "-F", os.path.join(target, "app.ap_")]
    subprocess.run(command, check=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        out.write("android_resource_apk=%s\n" % os.path.abspath(os.path.join(target, "app.ap_")))
        out.write("android_custom_package=com.fenraria.royalcats\n")
