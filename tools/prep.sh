#!/usr/bin/env bash
# Run by Maven (generate-sources): stands in for the Android Gradle plugin in a Robolectric build.
# Unpacks the AndroidX classes (main into target/classes, test-only into target/test-classes),
# compiles the app's and the AARs' resources with aapt, compiles the libraries' R classes (the app's
# own R.java is committed) and writes Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target A=$PWD/target/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A"; mkdir -p "$A/res" "$A/r" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # unpack <artifact> <classes dir>
  if [[ $1 == *.aar ]]; then
    rm -rf "$A/x"; unzip -qo "$1" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$A/x" 2>/dev/null || true
    for jar in "$A"/x/classes.jar "$A"/x/libs/*.jar; do
      [ ! -f "$jar" ] || unzip -qo "$jar" -d "$2"
    done
  else
    unzip -qo "$1" -d "$2"
  fi
}

packages=() res=()
for aar in "$T"/androidx/main/*; do
  unpack "$aar" "$T/classes"
  [ -d "$A/x/res" ] || continue
  name=$(basename "$aar" .aar); mv "$A/x/res" "$A/res/$name"; res+=(-S "$A/res/$name")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$A/x/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/androidx/test/*; do unpack "$aar" "$T/test-classes"; done
find "$T/classes" "$T/test-classes" -name module-info.class -delete # would make the class path a module

# aapt (v1) lacks aapt2's <id name=".."/> and the API-30 attribute android:lStar
find "$A/res" -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<id name="([^"]+)">\s*</id>#<item type="id" name="\1"/>#g' {} +
find "$A/res" -name '*.xml' -exec sed -i -E -e 's/\s+android:lStar="[^"]*"//g' \
  -e '/<attr name="android:lStar"\s*\/>/d' -e '/<item name="android:lStar">/d' {} +

aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res[@]}" -A src/main/assets -F "$A/resources.ap_" -m -J "$A/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# the committed R.java is the app's R; androidx.core still reads the styleable index of android:lStar
rm "$A/r/fr/pelneren/pilotebyblocmoteur/R.java"
sed -i -E 's/^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \3;/' \
  "$A/r/androidx/core/R.java"
javac -nowarn -d "$T/classes" $(find "$A/r" -name R.java)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=fr.pelneren.pilotebyblocmoteur
PROPS
