#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): compiles the app's resources with those of the AARs that
# copy-dependencies left in target/aar, through Debian's aapt v1 (API 29), into the resource apk that
# Robolectric loads; makes the libraries' R classes (the app keeps its checked-in R.java); unpacks
# the AARs' classes into target/classes, where javac and the tests find them.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
X=$T/aar-unpacked
GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes/com/android/tools"

res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    d=$X/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
    done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    [ -d "$d/res" ] && res+=(-S "$d/res")
done

# What aapt v1 can't read in current library resources.
find "$X" -type d -path '*/res/*-v3[0-9]*' -prune -exec rm -rf {} +
find "$X" -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e '/<attr name="android:lStar"\/>/d' \
    -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' \
    -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' \
    -e 's/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<item type="dimen" format="fraction" name="\1">\2<\/item>/g' {} +
find "$X" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$T/resources.ap_"
rm "$GEN/com/bribevan/AgendaCulturalMobile/R.java"
# core >= 1.7 reads this index on SDK >= 31.
sed -i 's/^\( *public static final int ColorStateListItem_\)lStar\( *= *[0-9]*;\)/&\n\1android_lStar\2/' \
    "$GEN/androidx/core/R.java"

cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.bribevan.AgendaCulturalMobile
EOF
