#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs onto the class paths, has Debian's aapt
# compile the app's and the AARs' resources into target/app.apk, writes R.java, and tells
# Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/gen-res $T/generated-sources/r
mkdir -p $T/aars $T/gen-res/values $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

RES=(-S src/main/res)
PACKAGES=()
unpack() { # $1: classpath file, $2: where the classes go
    tr ":" "\n" < "$1" | while read -r aar || [ -n "$aar" ]; do
        [ -n "$aar" ] || continue
        dir=$T/aars/$(basename "$aar" .aar)
        [ -d "$dir" ] && continue
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        echo "$dir"
    done
}
mapfile -t RUNTIME < <(unpack $T/aars-runtime.txt $T/classes)
unpack $T/aars-test.txt $T/test-classes > /dev/null

for dir in "${RUNTIME[@]}"; do
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=""/> nor format= on android: attrs in a styleable.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        RES+=(-S "$dir/res")
    fi
    if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${package//.//}/R\\$")" != 0 ]; then
        PACKAGES+=("$package")
    fi
done

# aapt v1 resolves @id/x only when x is already known, so every @+id is declared up front.
{
    echo '<resources>'
    cat src/main/res/layout*/*.xml $T/aars/*/res/*/*.xml 2>/dev/null \
        | grep -o '@+id/[A-Za-z0-9_]*' | sed 's/@+id\///' | sort -u \
        | sed 's/.*/<item type="id" name="&"\/>/'
    echo '</resources>'
} > $T/gen-res/values/ids.xml
RES+=(-S $T/gen-res)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.apk \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")"

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.apk
android_custom_package=com.welnotec.colorpicker
EOF
