FROM mono:6
ARG name
WORKDIR /ai
COPY ai/${name}/ /ai/
RUN mcs -out:Main.exe Main.cs > /err 2>&1
CMD mono /ai/Main.exe
