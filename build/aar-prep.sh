#!/usr/bin/env bash
# Run by Maven (exec, generate-sources): unpacks the AARs onto the class path, makes R and the
# resources apk with one aapt run, writes Robolectric's test_config.properties, and copies the
# Kotlin sources that are not left out into kt-src.
# Usage: aar-prep.sh BASEDIR BUILD_DIR APP_PACKAGE "LEFT_OUT (paths under src/main/java, or NONE)"
set -euo pipefail
base=$1; out=$2; pkg=$3; left_out=${4:-NONE}
classes=$out/classes; testclasses=$out/aar-test-classes; x=$out/aar-x
rm -rf "$x" "$out/aapt1-ids" "$out/generated-sources/r" "$testclasses"
mkdir -p "$classes" "$testclasses" "$x" "$out/robolectric" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# 1. Unpack: main AARs' jars into classes, test-only AARs' jars into aar-test-classes.
res_args=(); packages=()
for aar in "$out"/aar-all/*.aar; do
  name=$(basename "$aar" .aar); dir=$x/$name
  unzip -qo "$aar" -d "$dir"
  if [ -f "$out/aar-main/$name.aar" ]; then dest=$classes; else dest=$testclasses; fi
  # SmartRefreshLayout, its header and the jiaozi player are built on the support library: move their references to androidx.
  case $name in refresh-*|jiaozivideoplayer-*)
    java -cp "$out/tools/*" org.pantsbuild.jarjar.Main process "$base/build/jetify.rules" "$dir/classes.jar" "$dir/jetified.jar"
    mv "$dir/jetified.jar" "$dir/classes.jar";;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ "$dest" = "$classes" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  fi
done
rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$testclasses/module-info.class"

# 2. What aapt 1 can't read in the AARs' res: <id name=x/> tags, format on android: attrs,
#    forward @id/ references (declared up front in aapt1-ids).
if [ ${#res_args[@]} -gt 0 ]; then
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    d=${res_args[$i]}
    { grep -rl '<id name=' "$d" || true; } | xargs -r perl -pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g'
    { grep -rl 'name="android:' "$d" || true; } | xargs -r perl -pi -e 's/(<attr [^>]*name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g'
  done
fi
mkdir -p "$out/aapt1-ids/res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$x"/*/res 2>/dev/null | sed 's/@+id\///' | sort -u |
    sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'; } > "$out/aapt1-ids/res/values/aapt1_ids.xml"

# 3. One aapt run: the app's res first, so it wins; R for the app, each AAR package and easeui.
extra=$(printf '%s\n' "${packages[@]}" com.hyphenate.easeui | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -S "$out/aapt1-ids/res" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/robolectric/resources.ap_" --extra-packages "$extra"
find "$out/generated-sources/r" -name R.java > "$out/r-sources.txt"
javac -nowarn --release 8 -encoding UTF-8 -d "$classes" @"$out/r-sources.txt"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/robolectric/resources.ap_
android_custom_package=$pkg
EOF

# 4. The Kotlin sources, less the files left out.
rm -rf "$out/kt-src"; cp -r "$base/src/main/java" "$out/kt-src"
if [ "$left_out" != NONE ]; then
  for f in $left_out; do rm -f "$out/kt-src/$f"; done
fi
