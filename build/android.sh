#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
#  - the classes of every AAR dependency are unpacked into target/classes (test-only AARs into
#    target/test-classes), since Maven puts no AAR on a class path;
#  - the resources of the AARs and of src/main/res are compiled and linked by aapt2 into
#    target/aapt/resources.ap_, with every id pinned to the committed R.java (--stable-ids);
#  - the libraries' R classes are written to target/generated-sources/r; the app's own R is the
#    committed one, and the build fails if an id that aapt2 gave drifts from it.
# Usage: build/android.sh TARGET_DIR ANDROID_ALL_JAR
set -euo pipefail
target=$1
android_all=$2
base=$(cd "$(dirname "$0")/.." && pwd)
pkg=com.github.torrozo.rangyapp
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aapt
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/lib" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/assets"

# 1. AAR classes and the compiled resources of each library.
packages=()
libs=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out=$target/classes
    if [[ $aar == */test/* ]]; then
        [ -f "$target/aar/main/$name.aar" ] && continue
        out=$target/test-classes
    fi
    dir=$work/lib/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [[ $aar == */main/* && -d $dir/res ]] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$work/lib/$name.zip"
        libs+=(-R "$work/lib/$name.zip")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    fi
done

# 2. The framework attrs newer than Debian's framework-res (API 29), read from android-all.
sup=$work/supplement
mkdir -p "$sup/res/values"
{
    echo '<resources>'
    javap -constants -classpath "$android_all" 'android.R$attr' |
        sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' |
        while read -r n v; do
            if [ "$v" -gt $((0x01010606)) ]; then
                printf '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$n"
                printf '<public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$v"
            fi
        done
    echo '</resources>'
} > "$sup/res/values/public.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$sup/AndroidManifest.xml"
aapt2 compile --dir "$sup/res" -o "$sup/res.zip"
aapt2 link -x --manifest "$sup/AndroidManifest.xml" -I "$framework" -o "$work/supplement.apk" "$sup/res.zip"

# 3. Stable ids from the committed R.java (a style's '_' stands for '.').
rjava=$base/src/main/java/${pkg//.//}/R.java
awk -v pkg="$pkg" '
    /public static final class / { type = $5 }
    /public static final int [A-Za-z0-9_]+ = 0x/ && type != "styleable" {
        name = $5; id = $7; sub(/;/, "", id)
        if (type == "style") gsub(/_/, ".", name)
        print pkg ":" type "/" name " = " id
    }' "$rjava" > "$work/stable-ids.txt"

# 4. The app's resources, linked last.
aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$work/resources.ap_" --manifest "$base/src/main/AndroidManifest.xml" \
    -I "$framework" -I "$work/supplement.apk" --auto-add-overlay \
    --java "$work/java" ${extra:+--extra-packages "$extra"} \
    --stable-ids "$work/stable-ids.txt" "${libs[@]}" -R "$work/app.zip"

# 5. Library R classes compile; the app's generated R must agree with the committed one.
(cd "$work/java" && find . -name R.java ! -path "./${pkg//.//}/R.java" -exec cp --parents {} "$target/generated-sources/r" \;)
ids() { awk '/public static final class /{t=$5} /public static final int [A-Za-z0-9_]+ *= *0x/{v=$0; sub(/.*= */,"",v); sub(/;.*/,"",v); n=$5; sub(/=.*/,"",n); print t "." n, v}' "$1" | sort; }
drift=$(join <(ids "$work/java/${pkg//.//}/R.java") <(ids "$rjava") | awk '$2 != $3')
if [ -n "$drift" ]; then
    echo "Resource ids differ from the committed R.java (name generated committed):" >&2
    echo "$drift" >&2
    exit 1
fi
echo "aapt2: resources linked, ids agree with R.java"
