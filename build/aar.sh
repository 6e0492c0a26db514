#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin listed, puts their
# classes on the class paths (target/classes, and target/test-classes for test-only ones), makes R
# and the resources apk with Debian's aapt, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
packages=()
unpack() { # aar, class folder
    local dir="$T/aar/$(basename "$1" .aar)"
    [ -d "$dir" ] || unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    AAR_DIR=$dir
}
IFS=: read -ra aars < "$T/aars.txt" || true
for aar in "${aars[@]}"; do
    unpack "$aar" "$T/classes"
    if [ -d "$AAR_DIR/res" ]; then
        grep -rl '<id name=' "$AAR_DIR/res" | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
        res+=(-S "$AAR_DIR/res")
    fi
    if [ -s "$AAR_DIR/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml")")
    fi
done
IFS=: read -ra tests < "$T/test-aars.txt" || true
runtime=":$(cat "$T/aars.txt"):"
for aar in "${tests[@]}"; do
    [[ $runtime == *":$aar:"* ]] || unpack "$aar" "$T/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 wav -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.prilano
PROPS
