#!/bin/sh
# Runs in generate-sources, after maven-dependency-plugin copied the AARs to target/aar/<scope>/.
# Unpacks each AAR, extracts its classes.jar into target/classes (test-scope AARs: target/test-classes),
# then aapt writes R.java for the app and for every AAR package with resources, plus target/app.ap_.
set -e
cd "$(dirname "$0")/target"
T=$(pwd) res= pkgs=
mkdir -p classes test-classes generated-sources/r
for f in aar/*/*.aar; do
  d=${f%.aar}
  mkdir -p "$d" && (cd "$d" && jar xf "$T/$f")
  case $f in aar/test/*) out=test-classes ;; *) out=classes ;; esac
  [ ! -f "$d/classes.jar" ] || (cd $out && jar xf "$T/$d/classes.jar")
  if [ $out = classes ] && [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F app.ap_
