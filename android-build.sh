#!/bin/bash
# Puts the AARs' classes on the class path and makes R and the resource apk with Debian's aapt.
# Run by exec-maven-plugin at generate-sources with the build directory as its argument.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")" && pwd)"
W="$T/aar/unpacked"
rm -rf "$W" "$T/generated-sources/r" "$T/assets"
mkdir -p "$W" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/assets"
RES=()
PKGS=()
for aar in "$T"/aar/test/*.aar; do
  name="$(basename "$aar" .aar)"
  out="$T/test-classes"
  [ -f "$T/aar/runtime/$name.aar" ] && out="$T/classes"
  d="$W/$name"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$out"; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  if [ -d "$d/res" ]; then
    # Debian's aapt does not know the aapt2-only <id name="x"/>.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
done
sed -e 's/\${applicationId}/com.easyinc.pdfviewer/g' -e 's/\${packageName}/com.easyinc.pdfviewer/g' \
  "$B/src/main/AndroidManifest.xml" > "$T/AndroidManifest.xml"
EXTRA="$(IFS=:; echo "${PKGS[*]}")"
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$B/src/main/res" "${RES[@]}" -A "$T/assets" \
  --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
