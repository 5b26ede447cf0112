#!/bin/bash
# Usage: aapt.sh AAR[:AAR...]   (run by Maven from the project dir, in generate-sources)
# Each AAR: classes.jar -> target/classes, res/ -> an aapt resource overlay, manifest package -> an extra R package
# (only if its R.txt is non-empty, i.e. its code uses R).
# Then aapt writes R.java for every package and target/resources.ap_ (the binary resources Robolectric loads).
set -euo pipefail
res=(-S src/main/res) pkgs=com.meltarix.portal.android.onlinestorage.module
rm -rf target/aar target/generated-sources/r && mkdir -p target/aar target/classes target/generated-sources/r
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
  d=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  [ ! -d "$d/res/values" ] || sed -i 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#' "$d"/res/values/*.xml  # aapt 1 has no <id> tag
  [ ! -s "$d/R.txt" ] || pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J target/generated-sources/r -F target/resources.ap_
