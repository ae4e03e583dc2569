#!/bin/bash
# Gathers the sources to build (the staged list, or all of src/main/java and stubs/), unpacks each AAR's
# classes into the build's classes folder and links the app's and the AARs' resources with aapt.
# Usage: prepare.sh BUILD_DIR STAGE_FILE (one path a line, relative to the source roots; "!path" leaves one out)
set -e
T=$1; STAGE=$2
rm -rf "$T/src" "$T/test-src"; mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/src" "$T/test-src"
if [ -f "$STAGE" ]; then paths=$(grep -v '^#' "$STAGE"); else paths=.; fi
link() { # link() ROOT PATH DEST: symlinks ROOT/PATH (a folder or a file) into DEST/PATH
  [ -e "$1/$2" ] || return 0
  if [ -d "$1/$2" ]; then mkdir -p "$3/$2"; cp -rs "$PWD/$1/$2/." "$3/$2/"; else mkdir -p "$3/$(dirname "$2")"; ln -sf "$PWD/$1/$2" "$3/$2"; fi
}
for p in $paths; do case $p in
  !*) rm -rf "$T/src/${p#!}" "$T/test-src/${p#!}";; # a line "!path" leaves out what the lines before it took
  *) link src/main/java "$p" "$T/src"; link stubs "$p" "$T/src"; link src/test/java "$p" "$T/test-src";;
esac; done
S=""; P=""
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  if [ ! -f "$d/AndroidManifest.xml" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  --extra-packages "${P#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
