#!/usr/bin/env bash
# Before compiling: unpacks the AARs in target/aar, adds their classes, and has aapt make the R
# classes of the app and the AARs, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
resources=() packages=()
mkdir -p target/classes target/generated-sources/r
for file in target/aar/*.aar; do
  aar=${file%.aar}
  unzip -qo "$file" -d "$aar"
  [ -d "$aar/res" ] && resources+=(-S "$aar/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  # The first commit holds the scanner's R classes.
  case "$package" in me.dm7.barcodescanner.*) ;; *) [ -s "$aar/R.txt" ] && packages+=("$package") ;; esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d target/classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
