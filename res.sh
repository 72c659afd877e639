#!/bin/sh
# Unpacks each AAR that Maven copied into <build>/aar: its classes go to <build>/classes, its res/ joins aapt's input.
# aapt compiles src/main/res with them into R classes (<build>/gen) and the resource package Robolectric loads.
set -e
t=$1; res=""; pkgs=""
mkdir -p "$t/classes"
for a in "$t"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qq -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
rm -rf "$t/gen"; mkdir -p "$t/gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" --extra-packages "${pkgs#:}" -F "$t/resources.ap_"
# the app's Manifest.java is in the first commit; aapt's copies are not used
find "$t/gen" -name Manifest.java -delete
