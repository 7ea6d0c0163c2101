#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build folder as $1. Maven puts no AAR on a class path,
# so this unpacks each AAR that the dependency plugin copied: its jars go into classes/ (the app's
# libraries) or test-classes/ (test-only ones), its res/ and package go to Debian's aapt, which
# makes R for the app and every library package, and the resources apk that Robolectric reads.
set -euo pipefail
t="$1"
mkdir -p "$t/aar/x" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res=()
pkgs=()
for scope in main test; do
    for aar in "$t/aar/$scope"/*.aar; do
        d="$t/aar/x/$(basename "$aar" .aar)"
        [ "$scope" = test ] && [ -e "$t/aar/main/$(basename "$aar")" ] && continue
        rm -rf "$d" && unzip -q "$aar" -d "$d"
        out="$t/classes"
        [ "$scope" = test ] && out="$t/test-classes"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        [ "$scope" = main ] || continue
        [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
