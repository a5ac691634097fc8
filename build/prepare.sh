#!/usr/bin/env bash
# Build step run by Maven (generate-sources): does what the Android Gradle plugin would.
#  1. unpacks every AAR that Maven copied to target/aars/{main,all}; the classes.jar and libs/*.jar
#     of the main ones go to target/classes, those of test-only ones to target/test-classes;
#  2. runs aapt over src/main/res and the AARs' res/, writing R.java for the app, eu.sysavik.navimap
#     and every AAR package, and the resource package that Robolectric loads;
#  3. builds the native positioning stand-in (stubs/native) into target/native;
#  4. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"
rm -rf "$target/aar"
res_args=()
packages=(eu.sysavik.navimap)
for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$target/aars/main/$name.aar" ]; then out="$target/classes"; else out="$target/test-classes"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -qq -o "$jar" -d "$out"
    done
    [ -f "$target/aars/main/$name.aar" ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case " ${packages[*]} " in *" $package "*) ;; *) packages+=("$package") ;; esac
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
# The project keeps its own eu.sysavik.navidesk.Manifest.
rm -f "$target/generated-sources/r/eu/sysavik/navidesk/Manifest.java"

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libindoorpositioning.so" "$base"/stubs/native/*.c

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=eu.sysavik.navidesk
EOF
