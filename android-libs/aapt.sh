#!/bin/bash
# Unpacks the AAR libraries that maven-dependency-plugin copied to <target>/aars: their classes go to
# <target>/classes, their res/ is made readable by Debian's aapt (aapt1), and aapt makes R.java for the
# app and for every library package, and the resource package <target>/resources.ap_ that Robolectric loads.
set -euo pipefail
target=$1
main=$2
rm -rf "$target/aar" "$target/aapt-ids" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/aapt-ids/values" "$target/generated-sources/r"
res_args=(-S "$main/res")
packages=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
  dir="$target/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$target/classes" > /dev/null
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    awk '$2 == "id" { print $3 }' "$dir/R.txt" >> "$target/aar/id-names"
  fi
done
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  sort -u "$target/aar/id-names" | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$target/aapt-ids/values/ids.xml"
res_args+=(-S "$target/aapt-ids")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra" "${res_args[@]}"
