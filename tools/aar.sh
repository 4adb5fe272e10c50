#!/usr/bin/env bash
# Build helper run by maven-antrun-plugin (needs bash, unzip, aapt).
#   aar.sh classes <aar dir> <classes dir>   unzip each AAR's classes.jar and libs/*.jar into <classes dir>
#   aar.sh resources                         R.java + resources.ap_ with aapt, Robolectric's test_config.properties;
#                                            the paths come in as environment variables (see app-pom.xml)
set -euo pipefail
shopt -s nullglob

# unzip only the entries of $1 matching the regex $3 into $2
extract() {
  local entries
  mapfile -t entries < <(unzip -Z1 "$1" | grep -E "$3" || true)
  [ ${#entries[@]} -eq 0 ] || unzip -qo "$1" "${entries[@]}" -d "$2"
}

jars_into() {
  local tmp
  tmp=$(mktemp -d "${2%/}.tmp.XXXXXX")
  extract "$1" "$tmp" '^(classes\.jar|libs/[^/]+\.jar)$'
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do unzip -qo "$jar" -d "$2"; done
  rm -rf "$tmp" "$2/META-INF/MANIFEST.MF"
}

case "${1:-}" in
classes)
  mkdir -p "$3"
  for aar in "$2"/*.aar; do jars_into "$aar" "$3"; done
  ;;
resources)
  command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
  [ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
  rm -rf "$AAR_DIR" "$AAR_TEST_CLASSES" "$R_DIR" "$RESOURCES_APK"
  mkdir -p "$AAR_DIR" "$AAR_TEST_CLASSES" "$R_DIR"
  for aar in "$AAR_TEST_FILES"/*.aar; do jars_into "$aar" "$AAR_TEST_CLASSES"; done

  # the app's res first: the leftmost -S wins, the libraries' are overlays
  res_args=(-S "$RES_DIR")
  packages=()
  for aar in "$AAR_FILES"/*.aar; do
    dir="$AAR_DIR/$(basename "$aar" .aar)"
    extract "$aar" "$dir" '^(res/.*[^/]|AndroidManifest\.xml|R\.txt)$'
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    # a library with resources reads its own R class: generate it too (same ids as the app's R)
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
  extra=$(printf '%s\n' "${packages[@]}" | sort -u | { grep -vx -e "$APP_PACKAGE" -e '' || true; } | paste -sd: -)
  extra_args=()
  [ -n "$extra" ] && extra_args=(--extra-packages "$extra")
  asset_args=()
  [ -d "$ASSETS_DIR" ] && asset_args=(-A "$ASSETS_DIR")

  aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" \
    "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" -J "$R_DIR" -F "$RESOURCES_APK"

  mkdir -p "$(dirname "$TEST_CONFIG")"
  printf '%s\n' "android_merged_manifest=$MANIFEST" "android_resource_apk=$RESOURCES_APK" \
    "android_custom_package=$APP_PACKAGE" > "$TEST_CONFIG"
  ;;
*) echo "usage: $0 classes <aar dir> <dest> | resources" >&2; exit 2 ;;
esac
