#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path (target/classes,
# test-only ones in target/test-classes), and compiles the app's resources with every AAR's
# resources through Debian's aapt: R.java in target/generated-sources/r, the resource APK in
# target/app-res.apk (read by Robolectric).
# Usage: android-res.sh BASEDIR TARGET FRAMEWORK_RES APP_PACKAGE
set -euo pipefail
base=$1 target=$2 framework=$3 pkg=$4
aar_dir=$target/aar gen=$target/generated-sources/r
mkdir -p "$aar_dir" "$target/classes" "$target/test-classes" "$gen"

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
main_aars=$(split "$target/aar-main.txt")
test_only=$(comm -13 <(echo "$main_aars" | sort) <(split "$target/aar-test.txt" | sort))

unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$aar_dir/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qqo "$1" -d "$dir"
    sanitize "$dir"
    touch "$dir/.done"
  fi
  # the Kotlin module files come along, so that top-level functions resolve
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$2" || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$2" || true; done
}

sanitize() { # rewrites aapt2-era resources that Debian's aapt 1 rejects
  local res=$1/res
  [ -d "$res" ] || return 0
  find "$res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*\/>/<attr name="$1"\/>/g;
    s/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*\/>/<attr name="$1"\/>/g;
    s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<dimen name="([^"]+)">(-?[0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
  '
  find "$res" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
}

for a in $main_aars; do unpack "$a" "$target/classes"; done
for a in $test_only; do unpack "$a" "$target/test-classes"; done

res_args=(-S "$base/src/main/res")
pkgs=()
for a in $main_aars; do
  dir=$aar_dir/$(basename "$a" .aar)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" -J "$gen" -F "$target/app-res.apk"

# Keep the app's R (fields made non-final-class so that library R classes can extend its inner classes);
# write each library R as subclasses of the app's inner classes.
app_r=$gen/${pkg//.//}/R.java
perl -pi -e 's/public static final class (\w+) \{/public static class $1 {/' "$app_r"
inner=$(grep -o 'public static class \w\+' "$app_r" | awk '{print $4}')
find "$gen" -name R.java ! -path "$app_r" | while read -r r; do
  p=$(sed -n 's/^package \(.*\);/\1/p' "$r" | head -1)
  {
    echo "package $p;"
    echo "public final class R {"
    for c in $inner; do
      # styleable holds int[] and index fields: subclassing keeps both
      echo "  public static final class $c extends $pkg.R.$c {}"
    done
    echo "}"
  } > "$r"
done
