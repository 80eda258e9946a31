FROM python:3
ARG name
WORKDIR /ai
COPY ai/${name}/ /ai/
RUN python3 -m py_compile Main.py 2> /err
CMD python3 -u /ai/Main.py
