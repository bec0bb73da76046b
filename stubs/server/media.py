# Stands in for the files behind the addons' stream URLs: every /media/<path>.mp4 answers one small
# H.264 video in an MP4 file, built here rather than shipped. It is 16x16 pixels, 10 minutes long
# at 24 frames a second, a key frame every 2 seconds: each key frame is one uncompressed (I_PCM)
# macroblock of a single colour, every other frame repeats it (a P frame with the macroblock
# skipped), so any H.264 decoder plays it. It carries a French subtitle track (3GPP timed text), and
# /media/<name>.<lang>.srt answers the addons' subtitle files: every 4 seconds a line for 3 seconds,
# the lines of data/media/lines.json in that language. Other paths answer 404.
import json
import struct
from pathlib import Path

WIDTH = HEIGHT = 16
FPS = 24
SECONDS = 600
KEY_EVERY = 2 * FPS
LINES = json.loads((Path(__file__).parent / "data" / "media" / "lines.json").read_text())
BUILT_IN = "fra"
CUE_MS, GAP_MS = 3000, 1000
CUES = SECONDS * 1000 // (CUE_MS + GAP_MS)


def line(lang, index):
    lines = LINES[lang]["lines"]
    return lines[index % len(lines)]


def srt(lang):
    def at(ms):
        return f"{ms // 3600000:02d}:{ms // 60000 % 60:02d}:{ms // 1000 % 60:02d},{ms % 1000:03d}"
    step = CUE_MS + GAP_MS
    return "".join(f"{k + 1}\n{at(k * step)} --> {at(k * step + CUE_MS)}\n{line(lang, k)}\n\n" for k in range(CUES)).encode()


class Bits:
    def __init__(self):
        self.bits = []

    def u(self, n, value):
        self.bits += [(value >> i) & 1 for i in range(n - 1, -1, -1)]

    def ue(self, value):
        value += 1
        self.u(2 * value.bit_length() - 1, value)

    def se(self, value):
        self.ue(2 * value - 1 if value > 0 else -2 * value)

    def align_zero(self):
        while len(self.bits) % 8:
            self.bits.append(0)

    def trailing(self):
        self.bits.append(1)
        self.align_zero()

    def bytes(self):
        return bytes(int("".join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))


def nal(ref_idc, kind, bits):
    """A NAL unit with emulation prevention, as the decoder reads it."""
    out, zeros = bytearray([(ref_idc << 5) | kind]), 0
    for b in bits.bytes():
        if zeros >= 2 and b <= 3:
            out.append(3)
            zeros = 0
        out.append(b)
        zeros = zeros + 1 if b == 0 else 0
    return bytes(out)


def sps():
    b = Bits()
    b.u(8, 66), b.u(8, 0), b.u(8, 10)  # Baseline profile, level 1
    b.ue(0)  # seq_parameter_set_id
    b.ue(0)  # log2_max_frame_num_minus4
    b.ue(2)  # pic_order_cnt_type: output in decoding order
    b.ue(1)  # max_num_ref_frames
    b.u(1, 0)  # gaps_in_frame_num_value_allowed_flag
    b.ue(WIDTH // 16 - 1), b.ue(HEIGHT // 16 - 1)
    b.u(1, 1), b.u(1, 1), b.u(1, 0), b.u(1, 0)  # frame_mbs_only, direct_8x8_inference, no cropping, no VUI
    b.trailing()
    return nal(3, 7, b)


def pps():
    b = Bits()
    b.ue(0), b.ue(0)  # pic and seq parameter set ids
    b.u(1, 0), b.u(1, 0)  # CAVLC, no bottom field pic order
    b.ue(0), b.ue(0), b.ue(0)  # one slice group, one reference each way
    b.u(1, 0), b.u(2, 0)  # no weighted prediction
    b.se(0), b.se(0), b.se(0)  # QP, QS, chroma QP offset
    b.u(1, 1), b.u(1, 0), b.u(1, 0)  # deblocking control present, no constrained intra, no redundant pictures
    b.trailing()
    return nal(3, 8, b)


def frame(index):
    """Frame `index` of the video: a key frame (IDR) at each KEY_EVERY, else a P frame."""
    key = index % KEY_EVERY == 0
    frame_num = (index % KEY_EVERY) % 16
    b = Bits()
    b.ue(0)  # first_mb_in_slice
    b.ue(7 if key else 5)  # I or P, the whole picture
    b.ue(0)  # pic_parameter_set_id
    b.u(4, frame_num)
    if key:
        b.ue(0)  # idr_pic_id
        b.u(1, 0), b.u(1, 0)  # dec_ref_pic_marking: keep prior pictures' output, short-term
    else:
        b.u(1, 0)  # num_ref_idx_active_override_flag
        b.u(1, 0)  # ref_pic_list_modification_flag_l0
        b.u(1, 0)  # adaptive_ref_pic_marking_mode_flag
    b.se(0)  # slice_qp_delta
    b.ue(1)  # disable_deblocking_filter_idc
    if key:
        b.ue(25)  # mb_type I_PCM
        b.align_zero()
        shade = 0x40 + (index // KEY_EVERY) % 0x80  # a slowly changing grey
        for sample in [shade] * 256 + [0x80] * 128:
            b.u(8, sample)
    else:
        b.ue(1)  # mb_skip_run: the one macroblock
    b.trailing()
    unit = nal(3 if key else 2, 5 if key else 1, b)
    return struct.pack(">I", len(unit)) + unit


def box(kind, *parts):
    payload = b"".join(parts)
    return struct.pack(">I", 8 + len(payload)) + kind.encode() + payload


def full(kind, version, flags, *parts):
    return box(kind, struct.pack(">I", (version << 24) | flags), *parts)


MATRIX = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)


def text_trak(offset):
    """The built-in subtitle track: a line, then an empty sample for the gap, CUES times."""
    samples = [s for k in range(CUES) for s in (line(BUILT_IN, k).encode(), b"")]
    samples = [struct.pack(">H", len(s)) + s for s in samples]
    language = sum((ord(c) - 0x60) << shift for c, shift in zip(BUILT_IN, (10, 5, 0)))
    stbl = box("stbl",
               full("stsd", 0, 0, struct.pack(">I", 1), box("tx3g", bytes(6), struct.pack(">H", 1), bytes(30))),
               full("stts", 0, 0, struct.pack(">I", len(samples)),
                    *[struct.pack(">II", 1, GAP_MS if i % 2 else CUE_MS) for i in range(len(samples))]),
               full("stsc", 0, 0, struct.pack(">IIII", 1, 1, len(samples), 1)),
               full("stsz", 0, 0, struct.pack(">II", 0, len(samples)), *[struct.pack(">I", len(s)) for s in samples]),
               full("stco", 0, 0, struct.pack(">II", 1, offset)))
    minf = box("minf", full("nmhd", 0, 0), box("dinf", full("dref", 0, 0, struct.pack(">I", 1), full("url ", 0, 1))), stbl)
    mdia = box("mdia", full("mdhd", 0, 0, struct.pack(">IIIIHH", 0, 0, 1000, SECONDS * 1000, language, 0)),
               full("hdlr", 0, 0, bytes(4), b"sbtl", bytes(12), b"Subtitles\0"), minf)
    tkhd = full("tkhd", 0, 3, struct.pack(">IIIII", 0, 0, 2, 0, SECONDS * 1000), bytes(8),
                struct.pack(">hhhH", 0, 0, 0, 0), MATRIX, struct.pack(">II", 0, 0))
    return box("trak", tkhd, mdia), b"".join(samples)


def build():
    frames = [frame(i) for i in range(FPS * SECONDS)]
    video_size = sum(len(f) for f in frames)
    duration_ms = SECONDS * 1000
    s, p = sps(), pps()
    avcc = box("avcC", bytes([1, 66, 0, 10, 0xFF, 0xE1]), struct.pack(">H", len(s)), s,
               bytes([1]), struct.pack(">H", len(p)), p)
    avc1 = box("avc1", bytes(6), struct.pack(">H", 1), bytes(16), struct.pack(">HH", WIDTH, HEIGHT),
               struct.pack(">II", 0x480000, 0x480000), bytes(4), struct.pack(">H", 1), bytes(32),
               struct.pack(">Hh", 0x18, -1), avcc)

    def moov(mdat_offset):
        stbl = box("stbl",
                   full("stsd", 0, 0, struct.pack(">I", 1), avc1),
                   full("stts", 0, 0, struct.pack(">III", 1, len(frames), 1)),
                   full("stss", 0, 0, struct.pack(">I", len(frames) // KEY_EVERY),
                        *[struct.pack(">I", i + 1) for i in range(0, len(frames), KEY_EVERY)]),
                   full("stsc", 0, 0, struct.pack(">IIII", 1, 1, len(frames), 1)),
                   full("stsz", 0, 0, struct.pack(">II", 0, len(frames)), *[struct.pack(">I", len(f)) for f in frames]),
                   full("stco", 0, 0, struct.pack(">II", 1, mdat_offset)))
        minf = box("minf", full("vmhd", 0, 1, bytes(8)),
                   box("dinf", full("dref", 0, 0, struct.pack(">I", 1), full("url ", 0, 1))), stbl)
        mdia = box("mdia", full("mdhd", 0, 0, struct.pack(">IIIIHH", 0, 0, FPS, len(frames), 0x55C4, 0)),
                   full("hdlr", 0, 0, bytes(4), b"vide", bytes(12), b"Video\0"), minf)
        tkhd = full("tkhd", 0, 3, struct.pack(">IIIII", 0, 0, 1, 0, duration_ms), bytes(8),
                    struct.pack(">hhhH", 0, 0, 0, 0), MATRIX, struct.pack(">II", WIDTH << 16, HEIGHT << 16))
        mvhd = full("mvhd", 0, 0, struct.pack(">IIIIIH", 0, 0, 1000, duration_ms, 0x10000, 0x100), bytes(10),
                    MATRIX, bytes(24), struct.pack(">I", 3))
        return box("moov", mvhd, box("trak", tkhd, mdia), text_trak(mdat_offset + video_size)[0])

    ftyp = box("ftyp", b"isom", struct.pack(">I", 0x200), b"isomiso2avc1mp41")
    head = len(ftyp) + len(moov(0)) + 8
    return ftyp + moov(head) + box("mdat", *frames, text_trak(0)[1])


FILE = None


def handle(request):
    """GET /media/<path>.mp4 or /media/<name>.<lang>.srt"""
    global FILE
    if request.path.endswith(".srt"):
        lang = request.path.split(".")[-2]
        return (200, srt(lang)) if lang in LINES else (404, {"error": "subtitles not found"})
    if not request.path.endswith(".mp4"):
        return 404, {"error": "media not found"}
    if FILE is None:
        FILE = build()
    return 200, FILE
