#!/bin/sh
# Compiles the AARs' and the app's resources with Debian's aapt2 and links them against Debian's
# framework-res.apk: writes every R.java to target/generated-sources/r and the resource apk that
# Robolectric loads (target/app.apk). Run by pom.xml in generate-sources.
set -e
T=${1:-target}
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
mkdir -p $T/flat $T/generated-sources/r
pkgs=""
for d in $T/aar/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ ! -f "$T/flat/$n.zip" ]; then $AAPT2 compile --dir "$d/res" -o "$T/flat/$n.zip"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
$AAPT2 compile --dir src/main/res -o $T/app-res.zip
libs=""
for z in $T/flat/*.zip; do libs="$libs -R $z"; done
$AAPT2 link -o $T/app.apk -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay $libs $T/app-res.zip \
  --java $T/generated-sources/r --extra-packages "${pkgs#:}"
